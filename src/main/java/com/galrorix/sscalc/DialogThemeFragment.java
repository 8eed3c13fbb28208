/*
 * Shows a dialog with 20 calculator themes, numbered 0 to 19, in a two-column grid where each cell
 * is a small preview painted from resources. Those resources are found by name, using the theme
 * number. Tapping a cell sends that number to the target fragment through onActivityResult and
 * then closes the dialog. The dialog field is set in onCreateDialog and read by each cell's click
 * listener, so clicks depend on onCreateDialog having run first. The adapter and holder are inner
 * classes so they can reach the fragment's resources, sendResult and dialog.
 */
package com.galrorix.sscalc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Диалог выбора темы из списка доступных
 */
public class DialogThemeFragment extends DialogFragment {

    /** Диалог */
    AlertDialog dialog;
    /** Список тем для отображения */
    RecyclerView recyclerView;
    /** SharedPreferences */
    SharedPreferences sPref;

    // создаёт новый экземпляр диалога
    public static DialogThemeFragment newInstance() {
        // The arguments bundle stays empty. A caller that wants the chosen theme must set a target
        // fragment, because sendResult does nothing without one.
        DialogThemeFragment frag = new DialogThemeFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Возвращает выбранную тему в целевой фрагмент диалога
     * @param number номер темы
     */
    private void sendResult(int number) {
        // With no target the choice is dropped, but the click handler still dismisses the dialog.
        if (getTargetFragment() == null) {
            return;
        }
        // The result is an Intent with an int extra under the key "theme". The result code is
        // always 0, so the receiver can only tell this result apart by its request code.
        Intent i = new Intent();
        i.putExtra("theme", number);
        getTargetFragment()
                .onActivityResult(getTargetRequestCode(), 0, i);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_theme_changer, null);

        sPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        List<Integer> mThemes = new ArrayList<>();
        // The bound is inclusive, giving 20 entries (0 through 19). Every number needs matching
        // color, drawable and bool resources. Otherwise getIdentifier returns 0 and the later
        // lookup throws Resources.NotFoundException while binding.
        for (int i = 0; i <= 19; ++i) //Инициализация массива
            mThemes.add(i);

        recyclerView = (RecyclerView) v.findViewById(R.id.section_list); //Связываем со списком
        recyclerView.setHasFixedSize(true);

        // Two columns, so the 20 themes form 10 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ThemesAdapter adapter = new ThemesAdapter(mThemes, getActivity());
        recyclerView.setAdapter(adapter);

        // Kept in a field so the holder's click listener can dismiss it.
        dialog = new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
        return dialog;
    }

    /**
     * Класс-адаптер для RecyclerView. Генерирует список с возможными темами
     */
    public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ViewHolder> {
        private List<Integer> aThemes;
        public Context aContext;

        public ThemesAdapter(List<Integer> myDataset, Context context) {
            aThemes = myDataset;
            aContext = context;
        }

        @Override
        public ThemesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(aContext)
                    .inflate(R.layout.rv_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ThemesAdapter.ViewHolder vHolder, final int position) {
            // The theme number is stored on the holder because holders are recycled. The click
            // listener must report the theme currently bound, not the one first shown.
            vHolder._id = aThemes.get(position);

            // Colors are picked by slot index within a theme. For example, theme 3 with slot 0
            // resolves the name "color3_0", and slot 7 resolves "color3_7". Slots 0/1 color the
            // first strip, 6/7 the second, 17 the number text and 22 the operation text.
            final int color1 = getColor(vHolder._id, 0);
            final int color2 = getColor(vHolder._id, 1);
            final int color3 = getColor(vHolder._id, 6);
            final int color4 = getColor(vHolder._id, 7);
            // The drawable is found by name, for example button_number_selector3 for theme 3. A
            // missing name yields 0, and setBackgroundResource with 0 leaves the view without a
            // background.
            final int numberButtonResID = getResources().getIdentifier("button_number_selector" + vHolder._id, "drawable", getContext().getPackageName());
            final int numberTextColor = getColor(vHolder._id, 17);
            final int operationButtonResID = getResources().getIdentifier("button_operation_selector" + vHolder._id, "drawable", getContext().getPackageName());
            final int operationTextColor = getColor(vHolder._id, 22);

            vHolder.tv1.setBackgroundColor(color1);
            vHolder.tv1.setTextColor(color2);
            vHolder.tv2.setBackgroundColor(color3);
            vHolder.tv2.setTextColor(color4);
            vHolder.tv3.setBackgroundResource(numberButtonResID);
            vHolder.tv3.setTextColor(numberTextColor);
            vHolder.tv31.setBackgroundResource(numberButtonResID);
            vHolder.tv31.setTextColor(numberTextColor);
            vHolder.tv32.setBackgroundResource(numberButtonResID);
            vHolder.tv32.setTextColor(numberTextColor);
            vHolder.tv33.setBackgroundResource(numberButtonResID);
            vHolder.tv33.setTextColor(numberTextColor);
            vHolder.tv34.setBackgroundResource(numberButtonResID);
            vHolder.tv34.setTextColor(numberTextColor);
            vHolder.tv35.setBackgroundResource(numberButtonResID);
            vHolder.tv35.setTextColor(numberTextColor);
            vHolder.tv4.setBackgroundResource(operationButtonResID);
            // tv4 is an ImageView, so the operation color is applied as a color filter on its
            // image instead of as a text color.
            vHolder.tv4.setColorFilter(operationTextColor);
            vHolder.tv41.setBackgroundResource(operationButtonResID);
            vHolder.tv41.setTextColor(operationTextColor);
            // The bool resource shadow_N decides whether the shadow frame appears. GONE also
            // removes it from layout, so themes without a shadow take no space for it.
            vHolder.layoutShadow.setVisibility(getResources().getBoolean(getResources().getIdentifier("shadow_" + vHolder._id, "bool", getContext().getPackageName())) ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return aThemes.size();
        }

        /**
         * Возвращает цвет
         * @param themeID номер темы
         * @param colorID номер цвета в теме
         * @return цвет
         */
        private int getColor(int themeID, int colorID) {
        // Builds the name "color" + themeID + "_" + colorID. For example, (5, 17) looks up
        // color5_17. An unknown name gives id 0, which makes getColor throw.
        return aContext.getResources().getColor(getResources().getIdentifier("color" + themeID + "_" + colorID, "color", getActivity().getPackageName()));
    }

        //----------------------------------------------------------------------------------------------
        //Класс-холдер для каждого элемента списка-------------------------------------------------------
        public class ViewHolder extends RecyclerView.ViewHolder {
            public int _id;
            public TextView tv1;
            public TextView tv2;
            public TextView tv3;
            public TextView tv31;
            public TextView tv32;
            public TextView tv33;
            public TextView tv34;
            public TextView tv35;
            public ImageView tv4;
            public TextView tv41;
            public FrameLayout layoutShadow;

            public ViewHolder(final View itemView) {
                super(itemView);
                tv1 = (TextView) itemView.findViewById(R.id.textView3);
                tv2 = (TextView) itemView.findViewById(R.id.textView5);
                tv3 = (TextView) itemView.findViewById(R.id.textView8);
                tv31 = (TextView) itemView.findViewById(R.id.textView10);
                tv32 = (TextView) itemView.findViewById(R.id.textView11);
                tv33 = (TextView) itemView.findViewById(R.id.textView12);
                tv34 = (TextView) itemView.findViewById(R.id.textView14);
                tv35 = (TextView) itemView.findViewById(R.id.textView13);
                tv4 = (ImageView) itemView.findViewById(R.id.imageView2);
                tv41 = (TextView) itemView.findViewById(R.id.textView9);
                layoutShadow = (FrameLayout) itemView.findViewById(R.id.layoutShadow);

                itemView.findViewById(R.id.linear2).setEnabled(false); //Блокируем задний фон, чтобы он не мешал нажатию
                itemView.setOnClickListener(new View.OnClickListener() { //При нажатии
                    @Override
                    public void onClick(View v) {
                        // _id is read at click time, so a recycled holder reports whichever theme
                        // it was last bound to. The result is delivered before the dialog is
                        // dismissed.
                        sendResult(_id);
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
