/*
 * Builds one themed preview page of the calculator screen. newInstance stores a page number in the
 * fragment arguments, onCreate reads it back, and onCreateView inflates the layout, fills both
 * text fields with sample values, disables buttons 8 to 15 and passes the page number to
 * qChangeTheme as the theme suffix. qChangeTheme finds colors, drawables, a style and a bool by
 * name, joining a fixed prefix with that suffix, so every name it builds must exist in the app's
 * resources for the page to render. In landscape, button text is set to size 20.
 */
package com.galrorix.sscalc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class PageFragment extends Fragment
{
	static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";

	/**
	 * The page number travels in the arguments Bundle, which the framework keeps when it recreates
	 * the fragment, so onCreate can read it back without a constructor parameter.
	 */
	static PageFragment newInstance(int page)
	{
		final PageFragment pageFragment = new PageFragment();
		final Bundle arguments = new Bundle();
		arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	/**
	 * Set in onCreate and used as the theme suffix, so page 2 selects resources such as color2_0
	 * and button_ss_selector2.
	 */
	int pageNumber;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads the value stored by newInstance; a fragment created another way has no arguments
		// Bundle here.
		pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_main_for_themes, null);

		((EditText) view.findViewById(R.id.editText1)).setText("175316");
		((EditText) view.findViewById(R.id.editText2)).setText("FACE");

		// Ids are resolved from names button8 to button15 at runtime, so each must exist in the
		// inflated layout; button0 to button7 keep their state from the layout.
		for (int i = 8; i <= 15; i++)
		{
			final String buttonName = "button" + i;
			final int buttonId = getActivity().getApplication().getResources().getIdentifier(buttonName, "id", getActivity()
					.getApplication().getPackageName());
			View button = view.findViewById(buttonId);
			button.setEnabled(false);
		}
		qChangeTheme(String.valueOf(pageNumber), view);
		return view;
	}

	/*******************************************************************************
	 * Метод назначения ресурсов к переключателю Тем
	 * 
	 * @param theme число
	 ******************************************************************************/
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void qChangeTheme(String theme, View root)
	{
		// Получаем контекст и пакет приложения
		final Context context = getActivity().getApplication();
		// Used as the package for every by-name lookup below.
		final String package_name = context.getPackageName();
		// Ссылка на таблицу ресурсов
		final Resources mResourcesFile = context.getResources();
		// Применение всех ресурсов к кнопкам и разделителям
		root.findViewById(R.id._3).setBackgroundColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_0", "color", package_name)));
		((EditText) root.findViewById(R.id.editText1)).setTextColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_1", "color", package_name)));
		((EditText) root.findViewById(R.id.editText1)).setHintTextColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_2", "color", package_name)));
		// Color names follow "color" + theme + "_" + index, so theme "1" with index 3 gives
		// color1_3; spinnerIn, spinnerOut and imageButton1 share index 4.
		root.findViewById(R.id.LinearLayout_Systems).setBackgroundColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_3", "color", package_name)));
		((ImageButton) root.findViewById(R.id.imageButton1)).setColorFilter(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_4", "color", package_name)));
		((TextView) root.findViewById(R.id.spinnerIn)).setTextColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_4", "color", package_name)));
		((TextView) root.findViewById(R.id.spinnerOut)).setTextColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_4", "color", package_name)));

		// Both spinners and imageButton1 share the same selector drawable for the theme.
		root.findViewById(R.id.spinnerIn).setBackgroundResource(mResourcesFile.getIdentifier("button_ss_selector" + theme, "drawable", package_name));
		root.findViewById(R.id.spinnerOut).setBackgroundResource(mResourcesFile.getIdentifier("button_ss_selector" + theme, "drawable", package_name));
		root.findViewById(R.id.imageButton1).setBackgroundResource(mResourcesFile.getIdentifier("button_ss_selector" + theme, "drawable", package_name));
		root.findViewById(R.id._5).setBackgroundColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_6", "color", package_name)));
		((EditText) root.findViewById(R.id.editText2)).setTextColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_7", "color", package_name)));
		root.findViewById(R.id.Layout_extended_buttons).setBackgroundColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_8", "color", package_name)));

		// Применение тем к расширенным кнопкам
		Button button;
		// Extended buttons button19 to button22 get the extended selector and the text color with
		// index 11.
		for (int i = 19; i <= 22; i++)
		{
			final String buttonName = "button" + i;
			final int buttonId = mResourcesFile.getIdentifier(buttonName, "id", package_name);
			button = (Button) root.findViewById(buttonId);
			button.setBackgroundResource(mResourcesFile.getIdentifier("button_extended_selector" + theme, "drawable", package_name));
			button.setTextColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_11", "color", package_name)));
			// Text is made smaller in landscape.
			if (mResourcesFile.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				button.setTextSize(20);

		}
		// The separator uses color index 13.
		root.findViewById(R.id.Separator).setBackgroundColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_13", "color", package_name)));
		// Применение тем к цифрам
		for (int i = 0; i <= 15; i++)
		{
			// The loop covers all sixteen digit buttons, including the ones disabled in
			// onCreateView, so they get the themed look too.
			final String buttonName = "button" + i;
			final int buttonId = mResourcesFile.getIdentifier(buttonName, "id", package_name);
			button = (Button) root.findViewById(buttonId);
			button.setBackgroundResource(mResourcesFile.getIdentifier("button_number_selector" + theme, "drawable", package_name));
			// setTextAppearance runs before the landscape setTextSize, so the style's text size
			// cannot replace the smaller landscape size.
			button.setTextAppearance(context, mResourcesFile.getIdentifier("myStyle_button_number" + theme, "style", package_name));
			if (mResourcesFile.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				button.setTextSize(20);

		}
		// button16, button17, button18 and button23 share the operation selector; button16 is an
		// ImageButton, so it is tinted with a color filter while the others get a text color.
		root.findViewById(R.id.button16).setBackgroundResource(mResourcesFile.getIdentifier("button_operation_selector" + theme, "drawable", package_name));
		root.findViewById(R.id.button17).setBackgroundResource(mResourcesFile.getIdentifier("button_operation_selector" + theme, "drawable", package_name));
		root.findViewById(R.id.button18).setBackgroundResource(mResourcesFile.getIdentifier("button_operation_selector" + theme, "drawable", package_name));
		root.findViewById(R.id.button23).setBackgroundResource(mResourcesFile.getIdentifier("button_operation_selector" + theme, "drawable", package_name));
		((ImageButton) root.findViewById(R.id.button16)).setColorFilter(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_22", "color", package_name)));
		((Button) root.findViewById(R.id.button17)).setTextColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_22", "color", package_name)));
		((Button) root.findViewById(R.id.button18)).setTextColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_22", "color", package_name)));
		((Button) root.findViewById(R.id.button23)).setTextColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("color" + theme + "_22", "color", package_name)));
		// Only button17 and button18 are resized in landscape, since button16 shows an image and
		// button23 keeps its size.
		if (mResourcesFile.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			((Button) root.findViewById(R.id.button17)).setTextSize(20);
			((Button) root.findViewById(R.id.button18)).setTextSize(20);
		}

		// Stroke colors use a separate "mainStroke" prefix, for example mainStroke1_2 for stroke2
		// with theme "1".
		root.findViewById(R.id.stroke1).setBackgroundColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("mainStroke" + theme + "_1", "color", package_name)));
		root.findViewById(R.id.stroke2).setBackgroundColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("mainStroke" + theme + "_2", "color", package_name)));
		root.findViewById(R.id.stroke3).setBackgroundColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("mainStroke" + theme + "_3", "color", package_name)));
		root.findViewById(R.id.stroke4).setBackgroundColor(mResourcesFile.getColor(mResourcesFile.getIdentifier("mainStroke" + theme + "_4", "color", package_name)));
		// The bool shadow_<theme> decides whether both shadow views show; INVISIBLE keeps their
		// space in the layout, so hiding them does not shift neighbouring views.
		final Boolean  show = getResources().getBoolean(getActivity().getApplication().getResources().getIdentifier ("shadow_" + theme, "bool", getActivity().getApplication().getPackageName()));
		root.findViewById(R.id.shadow1).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		root.findViewById(R.id.shadow2).setVisibility( show ? View.VISIBLE : View.INVISIBLE);
	}

}
