/*
 * Drives the main screen of a number-base converter. The user enters a number on an on-screen
 * digit pad, or on the system keyboard in extended mode, picks input and output bases in two
 * spinners, and Numbers.calculate fills the answer field. Typing, spinner changes and the extra
 * buttons all end in a simulated click on button18, the "=" handler, which parses both bases from
 * the spinner labels and shows the result. State is kept in two places: default SharedPreferences,
 * through one shared editor, and Methods, which holds the extended-mode, animation and shadow
 * switches. The preferences store the launch count, the theme number, the spinner positions for
 * each mode and the instant-answer and shadow flags. onCreate must run before onCreateView,
 * because the view code reads methods and prefs; onCreateView ends by applying the theme, whose
 * resources are looked up by names built from the theme number.
 */
package com.galrorix.sscalc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * The fragment handles clicks from its own buttons and watches preference changes. It is
 * registered with prefs from onCreate until onDestroy.
 */
public class MainActivityFragment extends Fragment
        implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Является ли PRO-версия?
     */
    public static final boolean isPro = false;

    /**
     * editTextEnter holds the number to convert. editTextAnswer shows the converted value, and
     * tapping it copies that value to the clipboard.
     */
    EditText editTextEnter, editTextAnswer;
    /**
     * Adapters for the normal and extended base lists. Their item labels must parse as integers,
     * because the click handlers read each base with Integer.parseInt on the selected item.
     */
    ArrayAdapter<CharSequence> adapter, adapter_extended;
    Spinner spinnerIn, spinnerOut;
    /**
     * As wired in onClick, button17 clears, button18 computes the answer and button19 opens the
     * solution screen. Other handlers reach them through performClick.
     */
    Button button17, button18, button19;
    /**
     * Digit pad shown in normal mode; in extended mode it is hidden and extends_button is shown in
     * its place.
     */
    LinearLayout keyBoard;
    LinearLayout extends_button;
    /**
     * Swaps the input and output bases.
     */
    ImageButton imageButton1;
    /**
     * Holds switches read across the handlers (extended mode, animation, shadow, review shown) and
     * opens store pages.
     */
    Methods methods;

    /**
     * Request codes passed to setTargetFragment and matched in showDialog. Only the theme code is
     * handled in onActivityResult.
     */
    private static final int DIALOG_CHOICE_THEME = 512561;
    private static final int DIALOG_INFO = 152152;
    private static final int DIALOG_BUY = 155144;
    private static final int DIALOG_REVIEW = 512252;

    /**
     * Меню опций
     */
    Menu optionsMenu;

    /**
     * Action Bar
     */
    private ActionBar supportActionBar;

    /**
     * Корневая view
     */
    View rootView;

    /**
     * Сохраняемые пользовательские настройки программы
     */
    private SharedPreferences prefs;
    /**
     * One editor, created in onCreate and reused by every handler. Each put is followed by
     * apply().
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     *
     * @return новый экземпляр фрагмента
     */
    public static MainActivityFragment newInstance() {

        return new MainActivityFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The theme dialog returns the chosen number in the "theme" extra. It is stored as a
        // string because qChangeTheme and onCreateView read "sThemeNumber" with getString.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DIALOG_CHOICE_THEME) {
            int themeNumber = data.getIntExtra("theme", 0);
            prefsEditor.putString("sThemeNumber", String.valueOf(themeNumber));
            prefsEditor.apply();
            // Reads the bool resource named "shadow_" plus the number (shadow_3 for theme 3), so
            // each theme decides whether the spinner shadows show.
            Boolean showShadow = getResources().getBoolean(getActivity().getResources().getIdentifier("shadow_" + themeNumber,
                    "bool", getActivity().getPackageName()));
            methods.qSetShowShadow(showShadow);
            ((MainActivity) getActivity()).qChangeTheme(themeNumber);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView, because the view setup and all handlers read methods
        // and prefs. The listener registered below is removed in onDestroy.
        methods = new Methods(getActivity());
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefs.registerOnSharedPreferenceChangeListener(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no preference callbacks arrive after the fragment is
        // destroyed.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.content_main, container, false);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);

        // onCreateView runs again on every view recreation, such as a rotation, so the counter
        // grows each time the view is created, not only on app launches. The value drives the
        // review dialog at the end of this method: on counts 5, 10, 15 and so on, if the review
        // flag is not set.
        int mStartNumber = prefs.getInt("mStartNumber", 0) + 1; // запоминаем количество запусков приложения
        prefsEditor.putInt("mStartNumber", mStartNumber);
        prefsEditor.apply();

        // Каждый 5-й запуск
        // включаем диалог "понравилось ли приложение?"
        Boolean mReview = methods.qGetReview();

        editTextEnter = (EditText) rootView.findViewById(R.id.editText1);
        editTextAnswer = (EditText) rootView.findViewById(R.id.editText2);

        keyBoard = (LinearLayout) rootView.findViewById(R.id.KeyBoard);
        button17 = (Button) rootView.findViewById(R.id.button17);
        button18 = (Button) rootView.findViewById(R.id.button18);
        button19 = (Button) rootView.findViewById(R.id.button19);
        extends_button = (LinearLayout) rootView.findViewById(R.id.extended_buttons);
        imageButton1 = (ImageButton) rootView.findViewById(R.id.imageButton1);

        // In instant-answer mode every edit recomputes at once. Empty input shows "0"; otherwise
        // the "=" click runs, so typing "1" and then "10" performs two conversions.
        editTextEnter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (prefs.getBoolean("sInstant_answer", false))
                    if (editTextEnter.length() == 0)
                        qShowResult("0");
                    else
                        button18.performClick();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Restores the two fields under the keys written in onSaveInstanceState. Setting the input
        // text fires the watcher above, so in instant mode the answer is recomputed as well.
        if (savedInstanceState != null) {  // Восстановление после поворота экрана
            editTextEnter.setText(savedInstanceState.get("ChisloIn").toString());
            editTextAnswer.setText(savedInstanceState.get("Otvet").toString());
        }
        spinnerIn = (Spinner) rootView.findViewById(R.id.spinnerIn);
        spinnerOut = (Spinner) rootView.findViewById(R.id.spinnerOut);
        adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.systems, R.layout.simple_spinner_item);
        adapter_extended = ArrayAdapter.createFromResource(getActivity(),
                R.array.systems_extended, R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        adapter_extended.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // The adapter follows the stored mode. The two lists differ, so saved positions are kept
        // under separate keys for each mode.
        spinnerIn.setAdapter(methods.qGetExtendedMode() ? adapter_extended : adapter);
        spinnerOut.setAdapter(methods.qGetExtendedMode() ? adapter_extended : adapter);

        // With "sSave_SS" on (the default is true), the last positions are restored. Without saved
        // values, input starts at position 34 in extended mode and 8 in normal mode, and output at
        // position 0.
        if (prefs.getBoolean("sSave_SS", true)) {
            spinnerIn.setSelection(methods.qGetExtendedMode() ?
                    prefs.getInt("mSS_In_Extended", 34) : prefs.getInt("mSS_In", 8));
            spinnerOut.setSelection(methods.qGetExtendedMode() ?
                    prefs.getInt("mSS_Out_Extended", 0) : prefs.getInt("mSS_Out", 0));
        } else {
            spinnerIn.setSelection(methods.qGetExtendedMode() ? 34 : 8);
            spinnerOut.setSelection(methods.qGetExtendedMode() ? 0 : 0);
        }
            // Each input-base change saves the position under the current mode's key, enables only
            // the digits valid for the new base and recomputes. Selection changes made in code,
            // such as the swap in onClick, also arrive here.
            spinnerIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                    if (methods.qGetExtendedMode())
                        prefsEditor.putInt("mSS_In_Extended", selectedItemPosition);
                    else
                        prefsEditor.putInt("mSS_In", selectedItemPosition);
                    prefsEditor.apply();
                    // отключение кнопок
                    qRefreshKeyBoard();
                    // зажатие кнопки =
                    if (editTextEnter.length() == 0) {
                        editTextAnswer.setText("0");
                    } else {
                        button18.performClick();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Same flow as the input listener, without the keyboard refresh, since the output base
            // does not limit which digits can be typed.
            spinnerOut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                    if (methods.qGetExtendedMode())
                        prefsEditor.putInt("mSS_Out_Extended", selectedItemPosition);
                    else
                        prefsEditor.putInt("mSS_Out", selectedItemPosition);
                    prefsEditor.apply();
                    // зажатие кнопки =
                    if (editTextEnter.length() == 0) {
                        editTextAnswer.setText("0");
                    } else {
                        button18.performClick();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Слушатель на все кнопки
            for (int i = 0; i <= 22; i++) {
                rootView.findViewById(getResources().getIdentifier("button" + i,
                        "id", getActivity().getPackageName())).setOnClickListener(this);
            }
            rootView.findViewById(R.id.button23).setOnClickListener(this);
            editTextAnswer.setOnClickListener(this);
            imageButton1.setOnClickListener(this);

            // применение темы
            onSharedPreferenceChanged(prefs, "sExtendedCheck");
            qRefreshKeyBoard();
            // Read before qChangeTheme, which applies and stores the theme's own shadow value.
            // Re-applying this saved flag afterwards keeps the user's setting.
            Boolean mTempShadow= methods.qGetShowShadow();
            qChangeTheme(prefs.getString("sThemeNumber", "0"));
            qShowShadow(mTempShadow);

            // Отображение диалогов

            if (mStartNumber % 5 == 0 && !mReview)
                showDialog(DIALOG_REVIEW);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imageButton1:
                if (methods.qGetShowAnim())
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity().
                            getApplication(), R.anim.myrotate));
                // Both positions are read before either is set, so the first setSelection cannot
                // overwrite a value still needed. The two spinners always share one adapter, so a
                // position means the same base in both. Each setSelection triggers its listener,
                // which recomputes.
                int one = spinnerIn.getSelectedItemPosition();
                int two = spinnerOut.getSelectedItemPosition();
                spinnerIn.setSelection(two);
                spinnerOut.setSelection(one);
                break;
            // Tapping the answer copies it with android.text.ClipboardManager and confirms with a
            // toast.
            case R.id.editText2:
                // Копирование в буфер обмена пользователя
                ClipboardManager clipboard = (ClipboardManager)
                        getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(editTextAnswer.getText().toString());
                Toast.makeText(getActivity(), getResources().getString(R.string.bufer), Toast.LENGTH_SHORT).show();
                break;
            case R.id.button19:
                // Решение
                String enterNumber2 = editTextEnter.getText().toString().toUpperCase();
                int SS2, OutSS2;
                SS2 = Integer.parseInt(spinnerIn.getSelectedItem().toString());
                OutSS2 = Integer.parseInt(spinnerOut.getSelectedItem().toString());

                // Equal bases need no solution steps, so only the answer is shown.
                if (SS2 == OutSS2)
                    button18.performClick();
                else {
                    Numbers numbers1 = new Numbers(getActivity());
                    String temp;
                    try {
                        // Any exception from calculate becomes null, which sends control down the
                        // plain "=" path; that path shows the error itself.
                        temp = numbers1.calculate(enterNumber2, SS2, OutSS2);
                    } catch (Exception e) {
                        temp = null;
                    }
                    // Ошибка вычисления или нулевой результат - только показываем ответ
                    if (temp == null || temp.equals("0"))
                        button18.performClick();
                    else {
                        // Animation is switched off only around this one "=" press, so the answer
                        // is filled in at once before the solution screen opens, then the user's
                        // setting is put back.
                        boolean showAnim = methods.qGetShowAnim();
                        methods.qSetShowAnim(false);
                        button18.performClick();
                        methods.qSetShowAnim(showAnim);
                        // The repaired number goes to ActivitySolution as Key1, with the two base
                        // labels as Key2 and Key3.
                        enterNumber2 = numbers1.repairNumber(enterNumber2);
                        Intent i = new Intent(getActivity(), ActivitySolution.class);
                        i.putExtra("Key1", enterNumber2);
                        i.putExtra("Key2", spinnerIn.getSelectedItem().toString());
                        i.putExtra("Key3", spinnerOut.getSelectedItem().toString());
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);
                    }

                }
                break;

            // Buttons 20 to 22 sit in the extended row and delegate to the main buttons, so each
            // action has a single handler. performClick runs the listener even while button19 is
            // hidden in extended mode.
            case R.id.button20:  // С
                button17.performClick();
                break;

            case R.id.button21:  // Решение
                button19.performClick();
                break;

            case R.id.button22: // =
                button18.performClick();
                break;
            case R.id.button16:   // Backspace
                // Drops the last character, so "1A" becomes "1". Empty input is left as it is.
                StringBuilder textDelete = new StringBuilder();
                if (editTextEnter.length() != 0) { // Если имеется не пустое значение
                    textDelete.append(editTextEnter.getText().toString());
                    editTextEnter.setText(textDelete.deleteCharAt(textDelete.length() - 1));
                }
                break;
            case R.id.button17:   // Clear all
                editTextEnter.setText("");
                editTextAnswer.setText("0");
                break;
            case R.id.button23: // Точка
                // Allows only one point in the input; later presses are ignored. The appended text
                // is the point button's own label.
                if (!editTextEnter.getText().toString().contains(".")) {
                    editTextEnter.setText(editTextEnter.getText().toString() +
                            ((Button) v.findViewById(R.id.button23)).getText().toString());
                }
                break;
            case R.id.button18:     // Посчитать ответ (=)
                // Both bases are parsed from the spinner labels. For example, "FF" with input base
                // 16 and output base 10 is passed as calculate("FF", 16, 10), and the returned
                // string is shown through qShowResult.
                Integer ssIn = Integer.parseInt(spinnerIn.getSelectedItem().toString());
                Integer ssOut = Integer.parseInt(spinnerOut.getSelectedItem().toString());
                String enterNumber = editTextEnter.getText().toString().toUpperCase();

                Numbers numbers = new Numbers(getActivity());
                try {
                    qShowResult(numbers.calculate(enterNumber, ssIn, ssOut));
                } catch (Exception e) { // ошибка ввода
                    Log.d("Ошибка ввода", e.getMessage());
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    qShowResult(getResources().getString(R.string.error_4));
                }
                break;
            default:
                // Looking up a view's own id on that view returns the view itself, so this is just
                // v cast to Button. Only button0 to button15 append their label; any other id does
                // nothing here.
                Button button = ((Button) v.findViewById(v.getId()));
                if (button.getId() == R.id.button0 || button.getId() == R.id.button1 ||
                        button.getId() == R.id.button2 || button.getId() == R.id.button3 ||
                        button.getId() == R.id.button4 || button.getId() == R.id.button5 ||
                        button.getId() == R.id.button6 || button.getId() == R.id.button7 ||
                        button.getId() == R.id.button8 || button.getId() == R.id.button9 ||
                        button.getId() == R.id.button10 || button.getId() == R.id.button11 ||
                        button.getId() == R.id.button12 || button.getId() == R.id.button13 ||
                        button.getId() == R.id.button14 || button.getId() == R.id.button15) {

                    editTextEnter.setText(editTextEnter.getText().toString() +
                            button.getText().toString());
                }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // сохранение состояния
        super.onSaveInstanceState(savedInstanceState);
        // Сохранение эдит полей
        savedInstanceState.putString("ChisloIn", editTextEnter.getText().toString());
        // These keys are read back in onCreateView after a rotation.
        savedInstanceState.putString("Otvet", editTextAnswer.getText().toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so onResume can re-sync the extended-mode checkbox. It stays null until the menu is
        // first created.
        optionsMenu = menu;
        // Связываем XML меню с java классом
        inflater.inflate(R.menu.main, menu);

        MenuItem item_menu2 = menu.findItem(R.id.extended_check);
        // The checkbox starts from the stored mode.
        item_menu2.setChecked(methods.qGetExtendedMode());

        // Отключение кнопок при активной инженерной моде
        if (methods.qGetExtendedMode()) {
            // When the menu is created in extended mode, this applies the same layout as the
            // toggle's extended branch, without animation.
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyBoard.setVisibility(View.INVISIBLE);
            button19.setVisibility(View.INVISIBLE);
            extends_button.setVisibility(View.VISIBLE);
            editTextEnter.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            imm.showSoftInput(editTextEnter, InputMethodManager.SHOW_IMPLICIT);
            editTextEnter.requestFocus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Обработка нажатий по пунктам меню
        int id = item.getItemId();

        if (id == R.id.action_unlock) {
            methods.mGoToGooglePlayPro();
        }

        else if (id == R.id.extended_check) {
            // At this point item.isChecked() still holds the old state, so !isChecked() is the new
            // mode; setChecked then flips the item, and later reads see the new state. Example:
            // unchecked item, so the mode is set to true, the item becomes checked and the
            // extended branch runs.
            methods.qSetExtendedMode(!item.isChecked());
            Log.d("onClick", "" + !item.isChecked());
            item.setChecked(!item.isChecked());
            // Every mode switch clears the input and resets the answer to "0".
            editTextEnter.setText("");
            editTextAnswer.setText("0");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Extended: the pad and solution button are hidden, the extra row is shown, and
                // the field accepts typed text with capitals. Normal: the soft keyboard is hidden,
                // and the field is disabled with TYPE_NULL, so input comes only from the on-screen
                // pad.
                if (item.isChecked()) {
                    if (methods.qGetShowAnim()) {
                        keyBoard.startAnimation(AnimationUtils.loadAnimation(getActivity().
                                getApplication(), R.anim.mytrans1));
                        extends_button.startAnimation(AnimationUtils.loadAnimation(getActivity().
                                getApplication(), R.anim.mytrans3));
                        button19.startAnimation(AnimationUtils.loadAnimation(getActivity().
                                getApplication(), R.anim.mytrans5));
                    }
                    keyBoard.setVisibility(View.INVISIBLE);
                    extends_button.setVisibility(View.VISIBLE);
                    button19.setVisibility(View.INVISIBLE);
                    editTextEnter.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    imm.showSoftInput(editTextEnter, InputMethodManager.SHOW_IMPLICIT);
                    editTextEnter.requestFocus();
                    editTextEnter.setEnabled(true);
                } else {
                    imm.hideSoftInputFromWindow(editTextEnter.getWindowToken(), 0);
                    keyBoard.setVisibility(View.VISIBLE);
                    extends_button.setVisibility(View.INVISIBLE);
                    button19.setVisibility(View.VISIBLE);
                    if (methods.qGetShowAnim()) {
                        keyBoard.startAnimation(AnimationUtils.loadAnimation(getActivity().
                                getApplication(), R.anim.mytrans2));
                        extends_button.startAnimation(AnimationUtils.loadAnimation(getActivity().
                                getApplication(), R.anim.mytrans4));
                        button19.startAnimation(AnimationUtils.loadAnimation(getActivity().
                                getApplication(), R.anim.mytrans6));
                    }
                    editTextEnter.setEnabled(false);
                    editTextEnter.setInputType(InputType.TYPE_NULL);
                }
            // Изменение данных в спинеры
            spinnerIn.setAdapter(item.isChecked() ? adapter_extended : adapter);
            spinnerOut.setAdapter(item.isChecked() ? adapter_extended : adapter);
            if (prefs.getBoolean("sSave_SS", true)) {
                spinnerIn.setSelection(methods.qGetExtendedMode() ?
                        prefs.getInt("mSS_In_Extended", 34) : prefs.getInt("mSS_In", 8));
                spinnerOut.setSelection(methods.qGetExtendedMode() ?
                        prefs.getInt("mSS_Out_Extended", 0) : prefs.getInt("mSS_Out", 0));
            } else {
                spinnerIn.setSelection(methods.qGetExtendedMode() ? 34 : 8);
                spinnerOut.setSelection(methods.qGetExtendedMode() ? 0 : 0);
            }
            setActionBarText(item.isChecked() ? R.string.subtitle_extended : R.string.subtitle_based);
        }

        // Если не при нажатии не найден ни один Id пунктов чекбоксов
        else {
            // The remaining items open the theme, info or buy dialog, the settings screen or the
            // store page. For these, the return value comes from super instead of true.
            if (id == R.id.ChangeTheme) // Залезли в меню выбора темы
                showDialog(DIALOG_CHOICE_THEME);
            if (id == R.id.Info) // Диалог информации
                showDialog(DIALOG_INFO);
            if (id == R.id.action_settings) {
                Intent i = new Intent(getActivity(), Prefs.class);
                startActivity(i);
            }
            if (id == R.id.Review) // Оценить приложение в Google Play
                methods.mGoToGooglePlay();

            if(id == R.id.calculator)
                showDialog(DIALOG_BUY);
            // Стандартные действия
            result = super.onOptionsItemSelected(item);
        }
        // Returns true for the unlock and extended-mode items.
        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar is fetched once the activity exists; setActionBarText uses it later.
        supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored mode on each resume, so the layout, adapters and subtitle follow a
        // mode changed while the fragment was paused.
        setExtendedMode();
        // Установка галочки в случае смены системы счисления "изнутри"
        if (optionsMenu != null)
            optionsMenu.findItem(R.id.extended_check).setChecked(methods.qGetExtendedMode());
    }

    /**
     * Отображение выбранного диалога
     * @param dialogCode код диалога
     */
    private void showDialog(int dialogCode) {
        // The theme, info and review dialogs are fragments with this fragment as their target and
        // the code as request code, so they can reply through onActivityResult. DIALOG_BUY is a
        // plain Dialog whose button3 calls methods.mGoToGooglePlayPro.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        switch (dialogCode) {
            case DIALOG_CHOICE_THEME:
                DialogThemeFragment dialogThemeFragment = DialogThemeFragment.newInstance();
                dialogThemeFragment.setTargetFragment(this, DIALOG_CHOICE_THEME);
                dialogThemeFragment.show(fragmentManager, "dialogChoiceTheme");
                break;
            case DIALOG_INFO:
                DialogInfoFragment dialogInfoFragment = DialogInfoFragment.newInstance();
                dialogInfoFragment.setTargetFragment(this, DIALOG_INFO);
                dialogInfoFragment.show(fragmentManager, "dialogInfo");
                break;
            case DIALOG_REVIEW:
                DialogReviewFragment dialogReviewFragment = DialogReviewFragment.newInstance();
                dialogReviewFragment.setTargetFragment(this, DIALOG_REVIEW);
                dialogReviewFragment.show(fragmentManager, "dialogReview");
                break;
            case DIALOG_BUY:
                final Dialog dialog2 = new Dialog(getActivity());
                dialog2.setTitle(R.string.action_buy_info);
                dialog2.setContentView(R.layout.dialog_buy);
                dialog2.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        methods.mGoToGooglePlayPro();
                    }
                });
                dialog2.show();
                break;
        }
    }

    /**
     * Отключение кнопок после изменения системы счисления первого спинера
     */
    public void qRefreshKeyBoard() {
        // Normal mode only: button i is enabled when i is below the input base. Base 8 enables
        // button0 to button7 and disables 8 to 15; base 16 enables all sixteen. In extended mode
        // the pad is hidden and left unchanged.
        if (!methods.qGetExtendedMode())
            for (int i = 0; i <= 15; i++)
                rootView.findViewById(getResources().getIdentifier("button" + i, "id",
                        getActivity().getPackageName())).setEnabled(i < Integer.parseInt(spinnerIn.getSelectedItem().toString()));
    }

    /**
     * Отображение результата по разным условиям
     * @param answer полученный результат
     */
    private void qShowResult(final String answer) {
        // Without animation the answer is set at once. Otherwise the first animation plays on the
        // old text, the new text is set in onAnimationEnd and the second animation plays on it.
        // Instant mode uses the my_instant pair instead of the mycombo pair.
        if (!methods.qGetShowAnim())
            editTextAnswer.setText(answer);
        else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(),
                    prefs.getBoolean("sInstant_answer", false) ? R.anim.my_instant : R.anim.mycombo);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    editTextAnswer.setText(answer);
                    editTextAnswer.startAnimation(AnimationUtils.loadAnimation(getActivity().
                                    getApplication(),
                            prefs.getBoolean("sInstant_answer", false) ?
                                    R.anim.my_instant2 : R.anim.mycombo2));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            editTextAnswer.startAnimation(anim);
        }
    }

    /**
     * Изменение темы (цвета элементов)
     * @param number номер темы
     */
    public void qChangeTheme(String number) {
        // Every resource name is built from the theme number. For theme "2", the answer area uses
        // "color2_0" and the spinners use "button_ss_selector2". Each named resource must exist
        // for each number: getIdentifier returns 0 for a missing name, and getColor then throws.
        Context context = getActivity().getApplication();
        String pName = context.getPackageName();
        Resources mRes = context.getResources();
        rootView.findViewById(R.id._3).setBackgroundColor(mRes.getColor(mRes.getIdentifier(
                "color" + number + "_0", "color", pName)));// окно ответа
        ((EditText) rootView.findViewById(R.id.editText1)).setTextColor(mRes.
                getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
        ((EditText) rootView.findViewById(R.id.editText1)).setHintTextColor(mRes.
                getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
        rootView.findViewById(R.id.LinearLayout_Systems).setBackgroundColor(mRes.
                getColor(mRes.getIdentifier("color" + number + "_3", "color", pName)));
        ((ImageButton) rootView.findViewById(R.id.imageButton1)).
                setColorFilter(mRes.getColor(mRes.getIdentifier("color" + number + "_4", "color", pName)));
        spinnerIn.setBackgroundResource(mRes.getIdentifier
                ("button_ss_selector" + number, "drawable", pName)); // selector спинера
        spinnerOut.setBackgroundResource(mRes.getIdentifier
                ("button_ss_selector" + number, "drawable", pName)); // selector спинера
        imageButton1.setBackgroundResource(mRes.getIdentifier
                ("button_ss_selector" + number, "drawable", pName)); // selector спинера

        rootView.findViewById(R.id._5).setBackgroundColor(mRes.
                getColor(mRes.getIdentifier("color" + number + "_6", "color", pName)));
        editTextAnswer.setTextColor(mRes.getColor(mRes.getIdentifier
                ("color" + number + "_7", "color", pName)));
        rootView.findViewById(R.id.Layout_extended_buttons).setBackgroundColor(mRes.getColor
                (mRes.getIdentifier("color" + number + "_8", "color", pName)));
        Button button;
        // The extended-row buttons 19 to 22 get the extended selector and text color _11, with
        // text size 20 in landscape.
        for (int i = 19; i <= 22; i++) {
            button = (Button) rootView.findViewById(mRes.getIdentifier("button" + i,
                    "id", pName));
            button.setBackgroundResource(mRes.getIdentifier
                    ("button_extended_selector" + number, "drawable", pName));
            button.setTextColor(mRes.getColor
                    (mRes.getIdentifier("color" + number + "_11", "color", pName)));
            if (mRes.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                button.setTextSize(20);
        }
        rootView.findViewById(R.id.Separator).setBackgroundColor(mRes.getColor
                (mRes.getIdentifier("color" + number + "_13", "color", pName)));
        // Digit buttons get the theme's text style. The landscape size is set after the style, so
        // the style cannot override it.
        for (int i = 0; i <= 15; i++) {
            button = (Button) rootView.findViewById(mRes.getIdentifier("button" + i, "id", pName));
            button.setBackgroundResource(mRes.getIdentifier("button_number_selector" + number,
                    "drawable", pName));

            button.setTextAppearance(context, mRes.getIdentifier
                    ("myStyle_button_number" + number, "style", pName));
            if (mRes.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                button.setTextSize(20);
        }

        // The operation buttons 16, 17, 18 and 23 share one selector and color _22. button16 is an
        // ImageButton, so it is tinted with a color filter instead of a text color.
        rootView.findViewById(R.id.button16).setBackgroundResource(mRes.getIdentifier
                ("button_operation_selector" + number, "drawable", pName));
        rootView.findViewById(R.id.button17).setBackgroundResource(mRes.getIdentifier
                ("button_operation_selector" + number, "drawable", pName));
        rootView.findViewById(R.id.button18).setBackgroundResource(mRes.getIdentifier
                ("button_operation_selector" + number, "drawable", pName));
        rootView.findViewById(R.id.button23).setBackgroundResource(mRes.getIdentifier
                ("button_operation_selector" + number, "drawable", pName));
        ((ImageButton) rootView.findViewById(R.id.button16)).setColorFilter(mRes.
                getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
        ((Button) rootView.findViewById(R.id.button17)).setTextColor(mRes.
                getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
        ((Button) rootView.findViewById(R.id.button18)).setTextColor(mRes.
                getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
        ((Button) rootView.findViewById(R.id.button23)).setTextColor(mRes.
                getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
        if (mRes.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) // В ландшафтной ориентации
        {
            ((Button) rootView.findViewById(R.id.button17)).setTextSize(20);
            ((Button) rootView.findViewById(R.id.button18)).setTextSize(20);
        }
        rootView.findViewById(R.id.stroke1).setBackgroundColor(mRes.getColor(mRes.getIdentifier
                ("mainStroke" + number + "_1", "color", pName)));
        rootView.findViewById(R.id.stroke2).setBackgroundColor(mRes.getColor(mRes.getIdentifier
                ("mainStroke" + number + "_2", "color", pName)));
        rootView.findViewById(R.id.stroke3).setBackgroundColor(mRes.getColor(mRes.getIdentifier
                ("mainStroke" + number + "_3", "color", pName)));
        rootView.findViewById(R.id.stroke4).setBackgroundColor(mRes.getColor(mRes.getIdentifier
                ("mainStroke" + number + "_4", "color", pName)));
        // Applies and stores the theme's own shadow flag through qShowShadow. This is why
        // onCreateView re-applies the saved flag afterwards.
        qShowShadow(mRes.getBoolean(mRes.getIdentifier
                ("shadow_" + number, "bool", pName)));

        // Stored as a string, matching the getString reads in onCreateView and the string put in
        // onActivityResult.
        prefsEditor.putString("sThemeNumber", number);
        prefsEditor.apply();
    }

    /**
     * Изменение значений пользовательских настроек
     * @param sharedPreferences значения пользовательских настроек
     * @param key ключ изменяемого значения
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // A change to the shadow setting takes effect at once; a missing value counts as true.
        if (key.equals("sShow_shadow")) {
            qShowShadow(sharedPreferences.getBoolean(key, true));
        }

        if (key.equals("sExtendedCheck")) {
        }
    }

    /**
     * Применение обычного или расширенного режима к клавиатуре и спинерам
     */
    private void setExtendedMode() {
        // Everything runs inside try, so an exception is printed and the remaining steps are
        // skipped.
        Boolean extended = methods.qGetExtendedMode();
        try {
            setActionBarText(extended ? R.string.subtitle_extended : R.string.subtitle_based);
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyBoard.setVisibility(extended ? View.INVISIBLE : View.VISIBLE);
            button19.setVisibility(extended ? View.INVISIBLE : View.VISIBLE);
            extends_button.setVisibility(extended ? View.VISIBLE : View.INVISIBLE);
            // The field is enabled only in extended mode; in normal mode input comes from the pad.
            editTextEnter.setEnabled(extended);
            if (extended) {
                editTextEnter.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                imm.showSoftInput(editTextEnter, InputMethodManager.SHOW_IMPLICIT);
                editTextEnter.requestFocus();
            }
            // Изменение данных в спинерах
            spinnerIn.setAdapter(extended ? adapter_extended : adapter);
            spinnerOut.setAdapter(extended ? adapter_extended : adapter);
            if (prefs.getBoolean("sSave_SS", true)) {
                spinnerIn.setSelection(methods.qGetExtendedMode() ?
                        prefs.getInt("mSS_In_Extended", 34) : prefs.getInt("mSS_In", 8));
                spinnerOut.setSelection(methods.qGetExtendedMode() ?
                        prefs.getInt("mSS_Out_Extended", 0) : prefs.getInt("mSS_Out", 0));
            } else {
                spinnerIn.setSelection(methods.qGetExtendedMode() ? 34 : 8);
                spinnerOut.setSelection(methods.qGetExtendedMode() ? 0 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Показывать ли тень под спинерами
     * @param show показать/скрыть
     */
    private void qShowShadow(Boolean show) {
        // Both shadow views follow the flag, and the value is stored in methods so later reads of
        // qGetShowShadow match.
        rootView.findViewById(R.id.shadow1).setVisibility(show? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.shadow2).setVisibility(show? View.VISIBLE : View.INVISIBLE);
        methods.qSetShowShadow(show);
    }

    /**
     * Установка текста в Action bar
     * @param text новый текст
     */
    private void setActionBarText(int text) {
        try {
            // Any exception from setSubtitle, including one from a null action bar, is caught and
            // printed.
            supportActionBar.setSubtitle(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
