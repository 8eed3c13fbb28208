/*
 * Runs a calculator screen that adds, subtracts, multiplies or divides two numbers, each written
 * in its own chosen base, and shows the result in a third chosen base. Digits come from an
 * on-screen grid in basic mode, or from the system keyboard in extended mode; the options menu
 * switches modes, and the mode flag is read and written through calls on m. Solving checks each
 * operand against its base, turns it into a double with fromXto10, applies the stored operation,
 * then formats the result with from10toX or DecimalFormat. A theme number kept in shared
 * preferences selects every color and drawable by resource name; qChangeTheme, qChangeOperation
 * and qShowShadow all read or write that store. View fields are filled in onCreateView and m and
 * prefs in onCreate, so the other methods need both to have run first.
 */
package com.galrorix.sscalc;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * Serves as the click listener for every key, operator and base button, and as a preference
 * listener; onClick dispatches on the view id.
 */
public class CalculatorActivityFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/*View*/
	private View viewMain;
	/**
	 * Set in onActivityCreated and stays null if the activity has no support action bar;
	 * setActionBarText catches the failure that follows.
	 */
	private ActionBar supportActionBar;
	/**
	 * The on-screen digit grid, hidden in extended mode and shown again in basic mode.
	 */
	LinearLayout keyBoard;
	/**
	 * The three base buttons hold their base as label text, and onClick parses those labels with
	 * Integer.parseInt, so every label put on them must be a decimal integer.
	 */
	Button buttonSS1;
	Button buttonSS2;
	Button buttonSS3;
	/**
	 * Shown only in extended mode; its click is forwarded to button50.
	 */
	Button buttonSolve;
	EditText editTextFirst;
	EditText editTextSecond;
	EditText editTextAnswer;

	/*Dialogs*/
	private final int DIALOG_CHOICE_THEME = 512561;
	private final int DIALOG_INFO = 152152;
	private final int DIALOG_BUY = 155144;
	private final int DIALOG_REVIEW = 512252;

	/*Preferences*/
	static SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	Methods m; //методы

	Menu menu2;

	/**
	 * Selected operator: 1 subtracts, 2 multiplies, 3 divides and any other value adds. It is set
	 * only through qChangeOperation.
	 */
	Integer operation = 0; //Действие - "+","-","*","/"
	/**
	 * Symbols are in ascending char order, so a symbol's index equals its value ('F' is at 15).
	 * fromXto10 relies on this for Arrays.binarySearch, and from10toX indexes the array with
	 * remainders.
	 */
	private char[] DIGITS = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F','G','H','I','J','K','L',
			'M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};

	/**
	 * Create Fragment
	 * @return CalculatorActivityFragment
	 */
	public static CalculatorActivityFragment newInstance() {
		return new CalculatorActivityFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// m and prefs are created here, before onCreateView, which already needs prefs for the
		// theme and operator colors.
		m = new Methods(getActivity());

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// prefs is static, so every instance shares the last one assigned here; this registration
		// is undone in onDestroy.
		prefs.registerOnSharedPreferenceChangeListener(this);
		prefsEditor = prefs.edit();
		prefsEditor.apply();
	}

	@Override
	public void onDestroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		// Inflate the layout for this fragment
		viewMain = inflater.inflate(R.layout.activity_calculator, container, false);

		buttonSolve = (Button) viewMain.findViewById(R.id.button28);
		buttonSolve.setOnClickListener(this);

		viewMain.findViewById(R.id.button24).setOnClickListener(this);
		viewMain.findViewById(R.id.button25).setOnClickListener(this);
		viewMain.findViewById(R.id.button26).setOnClickListener(this);
		viewMain.findViewById(R.id.button27).setOnClickListener(this);
		viewMain.findViewById(R.id.button48).setOnClickListener(this);
		viewMain.findViewById(R.id.button49).setOnClickListener(this);
		viewMain.findViewById(R.id.button50).setOnClickListener(this);
		// From onClick: imageButton deletes one character, button48 clears, button49 adds a point,
		// button50 solves, and button24 to button27 pick the operator.
		viewMain.findViewById(R.id.imageButton).setOnClickListener(this);

		keyBoard = (LinearLayout) viewMain.findViewById(R.id.KeyBoard);
		buttonSS1 = (Button) viewMain.findViewById(R.id.buttonSS_1);
		buttonSS2 = (Button) viewMain.findViewById(R.id.buttonSS_2);
		buttonSS3 = (Button) viewMain.findViewById(R.id.buttonSS_Answer);
		buttonSS1.setOnClickListener(this);
		buttonSS2.setOnClickListener(this);
		buttonSS3.setOnClickListener(this);
		editTextFirst = (EditText) viewMain.findViewById(R.id.editText);
		editTextSecond = (EditText) viewMain.findViewById(R.id.editText3);
		editTextAnswer = (EditText) viewMain.findViewById(R.id.editText4);
		editTextAnswer.setOnClickListener(this);
		// The focus flag b is ignored, so the grid is also reset to this field's base when the
		// field loses focus.
		editTextFirst.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				qRefreshKeyBoard(Integer.valueOf(buttonSS1.getText().toString()));
			}
		});
		editTextSecond.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				qRefreshKeyBoard(Integer.valueOf(buttonSS2.getText().toString()));
			}
		});

		// Theme "0" is used when none is saved; qChangeTheme calls qChangeOperation(0) again after
		// restyling.
		qChangeOperation(0);
		qChangeTheme(prefs.getString("sThemeNumber", "0"));

		// The sixteen digit keys are found by building their resource names "button0" to
		// "button15" at runtime, so each of those ids must exist in the layout.
		for (int i = 0; i <= 15; i++)
			viewMain.findViewById(getResources().getIdentifier("button" + i, "id", getActivity().getPackageName())).setOnClickListener(this);

		return viewMain;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonSS_1:
				showPopupMenu(v);
				break;
			case R.id.button24:
				qChangeOperation(0);
				break;
			case R.id.button25:
				qChangeOperation(1);
				break;
			case R.id.button26:
				qChangeOperation(2);
				break;
			case R.id.button27:
				qChangeOperation(3);
				break;
			case R.id.buttonSS_2:
				showPopupMenu(v);
				break;
			case R.id.editText4:
				// Tapping the answer field copies its text through the legacy
				// android.text.ClipboardManager and confirms with a toast.
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(editTextAnswer.getText().toString());
				Toast.makeText(getActivity(), getResources().getString(R.string.bufer), Toast.LENGTH_SHORT).show();
				break;
			case R.id.buttonSS_Answer:
				showPopupMenu(v);
				break;
			case R.id.button28:
				// Both solve buttons go through the single button50 path.
				viewMain.findViewById(R.id.button50).performClick();
				break;
			case R.id.imageButton:
				// Only one field can hold focus, so at most one branch runs, and the shared
				// builder only ever holds that field's text before its last character is removed.
				StringBuilder textDelete = new StringBuilder();
				if (editTextFirst.isFocused() && editTextFirst.length() != 0) {
					textDelete.append(editTextFirst.getText().toString());
					editTextFirst.setText(textDelete.deleteCharAt(textDelete.length() - 1));
				}
				if (editTextSecond.isFocused() && editTextSecond.length() != 0) {
					textDelete.append(editTextSecond.getText().toString());
					editTextSecond.setText(textDelete.deleteCharAt(textDelete.length() - 1));
				}
				break;
			case R.id.button48:
				// Clear empties both operands and resets the answer to "0".
				editTextFirst.setText("");
				editTextSecond.setText("");
				editTextAnswer.setText("0");
				break;
			case R.id.button49:
				// A point is appended only when the focused field has none; text typed in extended
				// mode is still checked by qCheckEnterNumber.
				if (editTextFirst.isFocused() && !editTextFirst.getText().toString().contains(".")) {
					editTextFirst.setText(editTextFirst.getText().toString() + ".");
				}
				if (editTextSecond.isFocused() && !editTextSecond.getText().toString().contains(".")) {
					editTextSecond.setText(editTextSecond.getText().toString() + ".");
				}
				break;
			case R.id.button50:
				// Upper-casing lets lowercase letters typed in extended mode count as digits above
				// 9.
				String
						enterNumber1 = editTextFirst.getText().toString().toUpperCase(),
						enterNumber2 = editTextSecond.getText().toString().toUpperCase();
				Integer
						SS1 = Integer.parseInt(buttonSS1.getText().toString()),
						SS2 = Integer.parseInt(buttonSS2.getText().toString());

				// Each operand is checked against its own base. On failure its field takes focus
				// and nothing is computed; qCheckEnterNumber has already shown the message.
				if (!qCheckEnterNumber(enterNumber1, SS1)) {
					editTextFirst.requestFocus();
					return;
				}
				if (!qCheckEnterNumber(enterNumber2, SS2)) {
					editTextSecond.requestFocus();
					return;
				}

				// Validation has already rejected empty strings, so charAt(0) has a character to
				// read; a leading point gets a zero, so ".5" becomes "0.5".
				if (enterNumber1.charAt(0) == '.')
					enterNumber1 = "0" + enterNumber1;

				if (enterNumber2.charAt(0) == '.')
					enterNumber2 = "0" + enterNumber2;

				Integer
						firstNumberLength = enterNumber1.length(),
						secondNumberLength = enterNumber2.length();

				Integer OutSS = Integer.parseInt(buttonSS3.getText().toString());

				Double enterNumber1_In10;
				// A base-10 operand is parsed directly with Double.valueOf; any other base goes
				// through fromXto10, so "1A" in base 16 gives 26.0.
				if (SS1 != 10) {
					enterNumber1_In10 = fromXto10(enterNumber1, SS1);
				} else enterNumber1_In10 = Double.valueOf(enterNumber1);
				Log.d("Процесс решения", "1-ое число (10) = " + enterNumber1_In10);

				Double enterNumber2_In10;
				if (SS2 != 10) {
					enterNumber2_In10 = fromXto10(enterNumber2, SS2);
				} else enterNumber2_In10 = Double.valueOf(enterNumber2);
				Log.d("Процесс решения", "2-ое число (10) = " + enterNumber2_In10);

				//RESULT!
				Double answerNumber_In10;
				// Because the operands are Doubles, dividing by zero yields infinity or NaN rather
				// than an exception.
				switch (operation) {
				case 1:
					answerNumber_In10 = enterNumber1_In10 - enterNumber2_In10;
					break;
				case 2:
					answerNumber_In10 = enterNumber1_In10 * enterNumber2_In10;
					break;
				case 3:
					answerNumber_In10 = enterNumber1_In10 / enterNumber2_In10;
					break;
				default:
					answerNumber_In10 = enterNumber1_In10 + enterNumber2_In10;
					break;
				}

				Log.d("Процесс решения", "Ответ (10) = " + answerNumber_In10);

				// Negative results are not converted; error_7 is shown instead, for example for 3
				// - 5 in any bases.
				if (answerNumber_In10 < 0) {
					qShowResult(getResources().getString(R.string.error_7));
					return;
				}

				String answerNumber;
				// from10toX returns the string "Error" for an infinite or NaN value or for a whole
				// part above Integer.MAX_VALUE, and that is shown as error_2.
				if (OutSS != 10) {
					answerNumber = from10toX(answerNumber_In10, OutSS);
					if (answerNumber == "Error") {
						qShowResult(getResources().getString(R.string.error_2));
						return;
					}
				} else {
					// Base-10 output has the same Integer.MAX_VALUE cap, and a positive infinity
					// from dividing by zero also exceeds it.
					if (answerNumber_In10 > 2147483647) {
						qShowResult(getResources().getString(R.string.error_2));
						return;
					}
					// The format keeps up to ten fraction digits with no grouping. The default
					// locale may use a comma as the decimal separator, which the replace turns
					// into a point, and a whole number gets ".0" appended.
					DecimalFormat format = new DecimalFormat("#.##########");
					answerNumber = format.format(answerNumber_In10);
					answerNumber = answerNumber.replace(',', '.');
					if (answerNumber.indexOf(".") == (-1)) answerNumber += ".0";
				}

				// Both branches leave at least "x.0", so the last two characters exist. An ending
				// of ".0" is stripped: 12 in base 16 arrives as "C.0" and is shown as "C", while
				// "2.5" stays as it is.
				String ending = answerNumber.substring(answerNumber.length() - 2, answerNumber.length());
				if (ending.equals(".0")) {
					answerNumber = answerNumber.substring(0, answerNumber.length() - 2);
				}

				Log.d("Процесс решения", "Ответ (X) = " + answerNumber);

				qShowResult(answerNumber);

				break;
			default:
				// Any other clicked view is cast to Button, and only the sixteen digit key ids
				// append their label to the focused operand.
				Button button = (Button) viewMain.findViewById(v.getId());
				if (button.getId() == R.id.button0 || button.getId() == R.id.button1 || button.getId() == R.id.button2 ||
						button.getId() == R.id.button3 || button.getId() == R.id.button4 || button.getId() == R.id.button5 ||
						button.getId() == R.id.button6 || button.getId() == R.id.button7 || button.getId() == R.id.button8 ||
						button.getId() == R.id.button9 || button.getId() == R.id.button10 || button.getId() == R.id.button11 ||
						button.getId() == R.id.button12 || button.getId() == R.id.button13 || button.getId() == R.id.button14 ||
						button.getId() == R.id.button15) {
					if (editTextFirst.isFocused())
						editTextFirst.setText(editTextFirst.getText().toString() + button.getText().toString());
					if (editTextSecond.isFocused())
						editTextSecond.setText(editTextSecond.getText().toString() + button.getText().toString());
				}
				break;
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Enables the up arrow and sets the subtitle from the saved mode.
		supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			setActionBarText((m.qGetExtendedMode()) ? R.string.subtitle_extended : R.string.subtitle_based);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu2 = menu;
		inflater.inflate(R.menu.main_calc, menu);

		// The extended check item mirrors the saved mode, and the ChangeTheme item is always
		// hidden.
		MenuItem item_menu2 = menu.findItem(R.id.extended_check);
		item_menu2.setChecked(m.qGetExtendedMode());

		MenuItem menu3 = menu.findItem(R.id.ChangeTheme);
		menu3.setVisible(false);

		// In extended mode the grid is hidden, the solve button shown, and the operand fields take
		// capitalised text from the soft keyboard, which is opened on the first field.
		if (m.qGetExtendedMode()) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			keyBoard.setVisibility(View.INVISIBLE);
			buttonSolve.setVisibility(View.VISIBLE);
			editTextFirst.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			editTextSecond.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			imm.showSoftInput(editTextFirst, 1);
			editTextFirst.requestFocus();
		} else buttonSolve.setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Up finishes the activity with a slide-right transition and consumes the event.
		if (id == android.R.id.home) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
			return true;
		} else {


			if (id == R.id.extended_check) {
				// The negated check state is the new mode and is saved before the item flips, so
				// below item.isChecked() already reports the new mode.
				m.qSetExtendedMode(!item.isChecked());
				item.setChecked(!item.isChecked());

				// Switching mode always clears both operands and resets the answer.
				editTextFirst.setText("");
				editTextSecond.setText("");
				editTextAnswer.setText("0");
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

				// When entering extended mode with animations enabled (m.qGetShowAnim), mytrans1
				// starts on the grid before it is hidden; both fields are then enabled and take
				// text from the soft keyboard.
				if (item.isChecked()) {
					//UNCHECKED to CHECKED
					if (m.qGetShowAnim())
						keyBoard.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.mytrans1));
					keyBoard.setVisibility(View.INVISIBLE);
					buttonSolve.setVisibility(View.VISIBLE);
					editTextFirst.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					editTextSecond.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					imm.showSoftInput(editTextFirst, 1);
					editTextFirst.requestFocus();
					editTextFirst.setEnabled(true);
					editTextSecond.setEnabled(true);
				} else {
					//CHECKED to UNCHECKED
					imm.hideSoftInputFromWindow(editTextFirst.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(editTextSecond.getWindowToken(), 0);
					// Leaving extended mode hides the soft keyboard for both fields, shows the
					// grid again and, if animations are enabled, plays mytrans2.
					keyBoard.setVisibility(View.VISIBLE);
					buttonSolve.setVisibility(View.GONE);
					if (m.qGetShowAnim())
						keyBoard.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.mytrans2));
					// The grid has keys for values 0 to 15 only, so a first-operand base above 16
					// falls back to 10 and a second-operand base above 16 falls back to 16.
					if (Integer.valueOf(buttonSS1.getText().toString()) > 16)
						buttonSS1.setText("10");
					if (Integer.valueOf(buttonSS2.getText().toString()) > 16)
						buttonSS2.setText("16");

					// TYPE_NULL stops the soft keyboard from opening for the fields, leaving the
					// digit grid as the input.
					editTextFirst.setInputType(InputType.TYPE_NULL);
					editTextSecond.setInputType(InputType.TYPE_NULL);
					editTextFirst.requestFocus();
				}

				// The subtitle follows the new mode.
				setActionBarText((item.isChecked()) ? R.string.subtitle_extended : R.string.subtitle_based);
			}

			// The Info, settings and Review items open the info dialog, start the Prefs activity,
			// or call m.mGoToGooglePlay; each then returns the superclass result.
			if (id == R.id.Info) {
				showDialog(DIALOG_INFO);
			}

			if (id == R.id.action_settings) {
				Intent i = new Intent(getActivity(), Prefs.class);
				startActivity(i);
			}

			if (id == R.id.Review) {
				m.mGoToGooglePlay();
			}

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sums digit times SS to the power i. Example: "1.01" in base 2 gives start = 1 - 4 + 1 = -2
	 * and "101" after the point is removed; i = -2, -1, 0 reads characters 2, 1 and 0, giving 0.25
	 * + 0 + 1 = 1.25.
	 */
	private Double fromXto10(String enterNumber, int SS)
	{
		// digits after the point get negative exponents
		int start = 0;
		if(enterNumber.indexOf(".")!=-1){
			start = enterNumber.indexOf(".") - enterNumber.length() + 1;
			enterNumber = enterNumber.replace(".", "");
		}

		int l=enterNumber.length();
		int chislo = 0;
		char mSymbol = 0;
		Double Out10 = 0.0;

		for (int i = start; i < l + start; i++) {
			// The index l - 1 - i + start walks the string from its last character to its first as
			// i rises.
			mSymbol = enterNumber.charAt(l - 1 - i + start);
			// binarySearch on the sorted DIGITS returns the digit's value; the input must already
			// be upper-cased and checked, since a symbol not in DIGITS gives a negative result.
			chislo = Arrays.binarySearch(DIGITS, mSymbol);
			Out10 += Math.pow(SS, i) * chislo;
		}

		return Out10;
	}

	/**
	 * Turns a non-negative double into base-SS text made of a whole part, a point and at least one
	 * fraction digit. The value is first formatted with US symbols to at most ten decimals, so
	 * splitting on '.' works, and a whole number gets ".0" so the split still finds a point.
	 */
	private String from10toX(Double answerNumber, int SS) {
		String mAnswer = "";
		String mFraction = "";

		DecimalFormat format = new DecimalFormat("#.##########", new DecimalFormatSymbols(Locale.US));
		String answerNumberString = format.format(answerNumber);
		if (answerNumberString.indexOf(".") == (-1)) answerNumberString += ".0";

		String answerNumberCelaya = answerNumberString.substring(0, answerNumberString.indexOf("."));
		String answerNumberDrob = answerNumberString.substring(answerNumberString.indexOf(".") + 1, answerNumberString.length());

		// The whole part is parsed as an Integer below, so anything above Integer.MAX_VALUE is
		// reported as "Error", and so is the infinity or NaN of a division by zero.
		if (answerNumber.isInfinite() || answerNumber.isNaN() || Double.valueOf(answerNumberCelaya) > 2147483647) return "Error";

		//translate celaya
		Integer
				answerNumberC = Integer.valueOf(answerNumberCelaya),
				bufChislo;

		// The whole part is built by repeated division, prepending each remainder as a digit.
		// Example: 26 in base 16 gives 26 % 16 = 10, so 'A', then 26 / 16 = 1 ends the loop, and
		// the final prepend gives "1A"; 0 skips the loop and yields "0".
		while (answerNumberC > SS - 1) {
			//ostatok otdeleniya
			bufChislo = (answerNumberC % SS);
			mAnswer = DIGITS[bufChislo] + mAnswer;
			answerNumberC /= SS;
		}
		mAnswer = DIGITS[answerNumberC] + mAnswer;

		//translate drobnaya
		Double b = Double.valueOf("0." + answerNumberDrob);
		Integer bufNumber;
		String answerFraction = "";
		// The fraction is rebuilt from the formatted text, so it carries at most ten decimals of
		// the input. Each of the ten rounds multiplies by SS, takes the whole part as the next
		// digit and keeps the remainder. Digits above 9 become letters by adding 'A' - '0' - 10,
		// which is 7, and then '0', so 11 becomes 'B'. Example: 0.5 in base 2 gives "1000000000".
		for (int i = 0; i < 10; i++) {
			b *= SS;
			bufNumber = (int) (b / (Double) 1.0);
			if (bufNumber > 9) {
				bufNumber += 'A' - '0' - 10;
				answerFraction += (char) (bufNumber + '0');
			} else
				answerFraction += String.valueOf(bufNumber);
			b %= 1.0;
		}
		int i;
		// Trailing zeros are trimmed from the right; "1000000000" becomes "1". If the tenth digit
		// is non-zero, nothing was trimmed and "..." marks the cut-off expansion. An all-zero
		// fraction becomes "0".
		for (i = answerFraction.length(); i > 0; i--) {
			if (answerFraction.charAt(i - 1) == '0') answerFraction = answerFraction.substring(0, i - 1);
			else {
				if (i == 10) answerFraction += "...";
				break;
			}
		}
		if (answerFraction.length() == 0) answerFraction = "0";
		mFraction = "." + answerFraction;
		mAnswer += mFraction;

		return mAnswer;
	}

	/**
	 * Lets the user pick a base from a popup anchored at the base button v; outside extended mode
	 * the menugroup2 items are removed. The chosen item's title becomes the button label, so every
	 * title must be a decimal integer.
	 */
	private void showPopupMenu(final View v) {
		PopupMenu popupMenu = new PopupMenu(getActivity(), v);
		popupMenu.inflate(R.menu.popupmenu);

		if (!m.qGetExtendedMode()) {
			Menu menu = popupMenu.getMenu();
			menu.removeGroup(R.id.menugroup2);
		}

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			// The grid is refreshed only when the matching operand field has focus; choosing the
			// answer base never changes the grid.
			public boolean onMenuItemClick(MenuItem item) {
				((Button) v).setText(item.getTitle());
				if (v == buttonSS1 && editTextFirst.isFocused())
					qRefreshKeyBoard(Integer.valueOf(buttonSS1.getText().toString()));
				if (v == buttonSS2 && editTextSecond.isFocused())
					qRefreshKeyBoard(Integer.valueOf(buttonSS2.getText().toString()));
				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * Enables digit keys below SS and disables the rest: base 8 enables button0 to button7, and
	 * any base of 16 or more enables all sixteen.
	 */
	public void qRefreshKeyBoard(Integer SS) {
		for (int i = 0; i <= 15; i++)
			viewMain.findViewById(getResources().getIdentifier("button" + i, "id", getActivity().getPackageName())).setEnabled(i < SS);
	}

	/**
	 * Accepts only 0-9, A-Z and at most one point, with every digit below SS. On the first problem
	 * it shows a specific toast, puts error_4 in the answer field and returns false; an empty
	 * string only shows the error toast and leaves the answer unchanged.
	 */
	private boolean qCheckEnterNumber(String enterNumber, Integer SS) {
		char mSymbol;
		int mNumberPoints = 0;

		if (enterNumber.length() != 0) {

			for (int i = 0; i < enterNumber.length(); i++) {
				mSymbol = enterNumber.charAt(i);
				if (!(mSymbol >= '0' && mSymbol <= '9' || mSymbol >= 'A' && mSymbol <= 'Z' || mSymbol == '.')) {
					Toast.makeText(getActivity(), getResources().getString(R.string.error_6), Toast.LENGTH_SHORT).show();
					qShowResult(getResources().getString(R.string.error_4));
					return false;
				}
				if (mSymbol == '.') {
					mNumberPoints++;
					if (mNumberPoints > 1) {
						Toast.makeText(getActivity(), getResources().getString(R.string.error_5), Toast.LENGTH_SHORT).show();
						qShowResult(getResources().getString(R.string.error_4));
						return false;
					}
				} else {
					// Letters map by subtracting 55, since 'A' is 65, so 'A' is 10 and 'Z' is 35;
					// "1F" passes in base 16 but fails in base 15.
					int thisSymbolToInt = (mSymbol >= 'A' ? mSymbol - 55 : Integer.parseInt(String.valueOf(mSymbol)));
					if (thisSymbolToInt >= SS) {
						Toast.makeText(getActivity(), getResources().getString(R.string.error_3), Toast.LENGTH_SHORT).show();
						qShowResult(getResources().getString(R.string.error_4));
						return false;
					}
				}
			}
			return true;
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private void qShowResult(String text) {
		editTextAnswer.setText(text);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// sShow_shadow is also written by qShowShadow itself.
		if (key.equals("sShow_shadow")) qShowShadow(sharedPreferences.getBoolean(key, true));
		if (key.equals("sExtendedCheck")) {
		}
	}

	/**
	 * Builds every resource name from the theme number, such as "edit_text_selector" + number or
	 * "color" + number + "_1", so each theme number needs its full set of drawables, colors, a
	 * style and a "shadow_" bool. The views are looked up again by the same ids into locals that
	 * shadow the fields.
	 */
	@TargetApi(16)
	public void qChangeTheme(String number) {
		Context context = getActivity().getApplication();
		String pName = context.getPackageName();
		Resources
				mRes = context.getResources()
		;

		EditText
				editTextFirst =  (EditText) viewMain.findViewById(R.id.editText),
				editTextSecond = (EditText) viewMain.findViewById(R.id.editText3)
        ;
		LinearLayout
				editTextFirstBack =  (LinearLayout) viewMain.findViewById(R.id.firstBack),
				editTextSecondBack = (LinearLayout) viewMain.findViewById(R.id.secondBack)
        ;
		Button
				buttonSS1 = (Button) viewMain.findViewById(R.id.buttonSS_1),
				buttonSS2 = (Button) viewMain.findViewById(R.id.buttonSS_2),
				buttonSS3 = (Button) viewMain.findViewById(R.id.buttonSS_Answer)
        ;
		LinearLayout
				operButtons = (LinearLayout) viewMain.findViewById(R.id._3_1)
        ;
		EditText
				editTextAnswer = (EditText) viewMain.findViewById(R.id.editText4)
        ;
		LinearLayout
				editTextAnswerBack = (LinearLayout) viewMain.findViewById(R.id._5)
        ;
		Button
				buttonAnswer = (Button) viewMain.findViewById(R.id.button28)
        ;

		editTextFirst.setBackgroundResource(mRes.getIdentifier("edit_text_selector" + number, "drawable", pName));
		editTextFirst.setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
		editTextFirst.setHintTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
		editTextFirstBack.setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));

		editTextSecond.setBackgroundResource(mRes.getIdentifier("edit_text_selector" + number, "drawable", pName));
		editTextSecond.setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
		editTextSecond.setHintTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
		editTextSecondBack.setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));

		buttonSS1.setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_3", "color", pName)));
		buttonSS2.setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_3", "color", pName)));
		buttonSS3.setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_10", "color", pName)));
		buttonSS1.setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_4", "color", pName)));
		buttonSS2.setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_4", "color", pName)));
		buttonSS3.setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_11", "color", pName)));

		// Applying a theme always resets the selected operator to addition (0).
		qChangeOperation(0);
		operButtons.setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_3", "color", pName)));

		editTextAnswer.setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_7", "color", pName)));
		editTextAnswerBack.setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_6", "color", pName)));

		viewMain.findViewById(R.id.extended_buttons).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_8", "color", pName)));

		buttonAnswer.setBackgroundResource(mRes.getIdentifier("button_extended_selector" + number, "drawable", pName));
		buttonAnswer.setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_11", "color", pName)));

		for (int i = 0; i <= 15; i++) {
			Button button = (Button) viewMain.findViewById(mRes.getIdentifier("button" + i, "id", pName));
			button.setBackgroundResource(mRes.getIdentifier("button_number_selector" + number, "drawable", pName));
			// setTextAppearance applies the style's text size, so the landscape size of 20 has to
			// be set after it.
			button.setTextAppearance(context, mRes.getIdentifier("myStyle_button_number" + number, "style", pName));
			if (mRes.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				button.setTextSize(20);
		}

		viewMain.findViewById(R.id.imageButton).setBackgroundResource(mRes.getIdentifier("button_operation_selector" + number, "drawable", pName));
		viewMain.findViewById(R.id.button48).setBackgroundResource(mRes.getIdentifier("button_operation_selector" + number, "drawable", pName));
		viewMain.findViewById(R.id.button49).setBackgroundResource(mRes.getIdentifier("button_operation_selector" + number, "drawable", pName));
		viewMain.findViewById(R.id.button50).setBackgroundResource(mRes.getIdentifier("button_operation_selector" + number, "drawable", pName));

		((ImageButton)viewMain.findViewById(R.id.imageButton)).setColorFilter(mRes.getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
		((Button)viewMain.findViewById(R.id.button48)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
		((Button)viewMain.findViewById(R.id.button49)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
		((Button)viewMain.findViewById(R.id.button50)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));

		viewMain.findViewById(R.id.Separator).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_13", "color", pName)));

		viewMain.findViewById(R.id.stroke1).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke" + number + "_1", "color", pName)));
		viewMain.findViewById(R.id.stroke2).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke" + number + "_2", "color", pName)));
		viewMain.findViewById(R.id.stroke3).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke" + number + "_3", "color", pName)));
		viewMain.findViewById(R.id.stroke4).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke" + number + "_4", "color", pName)));

		// The theme's shadow_ bool drives the shadow views, and its write to sShow_shadow reaches
		// onSharedPreferenceChanged.
		qShowShadow(mRes.getBoolean(mRes.getIdentifier("shadow_" + number, "bool", pName)));

		// Saving the number lets onCreateView and qChangeOperation use this theme.
		SharedPreferences.Editor ed2 = prefs.edit();
		ed2.putString("sThemeNumber", number);
		ed2.apply();
	}

	/**
	 * Shows or hides the four frameLayout shadow views; INVISIBLE keeps their space in the layout.
	 * The flag is then saved to sShow_shadow.
	 */
	private void qShowShadow(Boolean show) {
		viewMain.findViewById(R.id.frameLayout).setVisibility(((show) ? View.VISIBLE : View.INVISIBLE));
		viewMain.findViewById(R.id.frameLayout2).setVisibility(((show) ? View.VISIBLE : View.INVISIBLE));
		viewMain.findViewById(R.id.frameLayout3).setVisibility(((show) ? View.VISIBLE : View.INVISIBLE));
		viewMain.findViewById(R.id.frameLayout4).setVisibility(((show) ? View.VISIBLE : View.INVISIBLE));

		SharedPreferences.Editor ed0 = prefs.edit();
		ed0.putBoolean("sShow_shadow", show);
		ed0.apply();
	}

	/**
	 * Stores i as the operation and restyles the four operator buttons. All of them turn
	 * transparent with the theme's _2 text color, then the chosen one gets the _0 background and
	 * _1 text. A value outside 0-3 is still stored, highlights no button and is computed as
	 * addition.
	 */
	private void qChangeOperation(Integer i) {
		String number = prefs.getString("sThemeNumber", "0");
		Context context = getActivity().getApplication();
		String pName = context.getPackageName();
		Resources mRes = context.getResources();
		operation = i;

		viewMain.findViewById(R.id.button24).setBackgroundColor(Color.TRANSPARENT);
		viewMain.findViewById(R.id.button25).setBackgroundColor(Color.TRANSPARENT);
		viewMain.findViewById(R.id.button26).setBackgroundColor(Color.TRANSPARENT);
		viewMain.findViewById(R.id.button27).setBackgroundColor(Color.TRANSPARENT);

		((Button)viewMain.findViewById(R.id.button24)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
		((Button)viewMain.findViewById(R.id.button25)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
		((Button)viewMain.findViewById(R.id.button26)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
		((Button)viewMain.findViewById(R.id.button27)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));

		switch (i) {
			case 0:
				viewMain.findViewById(R.id.button24).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));
				((Button)viewMain.findViewById(R.id.button24)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
				operation = 0;
				break;
			case 1:
				viewMain.findViewById(R.id.button25).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));
				((Button)viewMain.findViewById(R.id.button25)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
				operation = 1;
				break;
			case 2:
				viewMain.findViewById(R.id.button26).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));
				((Button)viewMain.findViewById(R.id.button26)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
				operation = 2;
				break;
			case 3:
				viewMain.findViewById(R.id.button27).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));
				((Button)viewMain.findViewById(R.id.button27)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
				operation = 3;
				break;
			default:
				break;
		}
	}

	/**
	 * Any exception, including a null action bar, is printed and ignored so the caller carries on.
	 */
	private void setActionBarText(int text) {
		try {
			supportActionBar.setSubtitle(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fragment dialogs get this fragment as their target, with the code as request code.
	 * DIALOG_BUY builds a plain Dialog whose button3 calls m.mGoToGooglePlayPro, and an unknown
	 * code does nothing.
	 */
	private void showDialog(int dialogCode) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		switch (dialogCode) {
		case DIALOG_CHOICE_THEME:
			DialogThemeFragment  fragmentDialog = DialogThemeFragment.newInstance();
			fragmentDialog.setTargetFragment(this, DIALOG_CHOICE_THEME);
			fragmentDialog.show(fragmentManager, "dialogChoiceTheme");
			break;
		case DIALOG_INFO:
			DialogInfoFragment  fragmentDialog2 = DialogInfoFragment.newInstance();
			fragmentDialog2.setTargetFragment(this, DIALOG_INFO);
			fragmentDialog2.show(fragmentManager, "dialogInfo");
			break;
		case DIALOG_BUY:
			Dialog dialog = new Dialog(getActivity());
			dialog.setTitle(R.string.action_buy_info);
			dialog.setContentView(R.layout.dialog_buy);
			dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m.mGoToGooglePlayPro();
				}
			});
			dialog.show();
			break;
		case DIALOG_REVIEW:
			DialogReviewFragment fragmentDialog3 = DialogReviewFragment.newInstance();
			fragmentDialog3.setTargetFragment(this, DIALOG_REVIEW);
			fragmentDialog3.show(fragmentManager, "dialogReview");
			break;
		}
	}
}
