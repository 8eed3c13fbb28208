/*
 * Converts a number typed on an on-screen keypad from one base to another and shows the result,
 * with settings and appearance kept in shared preferences. The two spinners hold the bases as text
 * labels; digit buttons build the input, and the "=" button validates it with qCheckEnterNumber,
 * converts it through Numbers and shows it with qShowResult. Changing a spinner, swapping bases
 * or, with instant answer on, typing reruns that path by simulating an "=" click. A preference
 * listener and qChangeTheme rebuild the layout for extended mode and themes, and the resetAnswer
 * flags let qChangeTheme swap adapters without a recompute. A separate button passes the validated
 * number and both bases to a solution screen, and an interstitial ad is shown on leaving with
 * Back.
 */
package com.galrorix.sscalc;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigInteger;

public class MainActivity extends ActionBarActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Read only here: when set, the unlock menu item and the buy buttons are hidden and the
     * calculator screen opens directly instead of the buy dialog.
     */
    public static boolean isPro = false;

    EditText editText1, editText2;
    Button button17, button18, button19;
    LinearLayout keyBoard, extends_button;
    Spinner spinnerIn, spinnerOut;
    ImageButton imageButton1;
    /**
     * Static so the anonymous listeners and every method read and write the same preference store;
     * assigned in onCreate before any listener is registered.
     */
    static SharedPreferences prefs;
    /**
     * Kept from onCreateOptionsMenu so onSharedPreferenceChanged can update the extended-mode
     * check mark; it stays null until the menu exists.
     */
    Menu menu2;
    Methods methods;

    /**
     * Basic and extended base lists; both spinners always share whichever one matches the
     * sExtendedCheck setting, and qChangeTheme rebuilds them with the theme's item layout.
     */
    ArrayAdapter<CharSequence> adapter;
    ArrayAdapter<CharSequence> adapter_extended;
    /**
     * While false, the next selection event of the matching spinner only stores the position and
     * sets the flag back to true, skipping the recompute; qChangeTheme clears both before it
     * replaces the adapters.
     */
    Boolean resetAnswer1 = true;
    Boolean resetAnswer2 = true;
    /**
     * Loaded once per creation in onCreate and shown by displayInterstitial only if loading has
     * finished.
     */
    private InterstitialAd interstitial;

    /**
     * Builds the screen in a fixed order: count this launch, bind views, restore saved text, set
     * up the spinners and their listeners, apply extended mode, theme and shadow, then maybe ask
     * for a rating and start loading the ad.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        methods = new Methods(this);


        // * настройки
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The activity stays registered until onDestroy, so changes made on the settings or theme
        // screens reach onSharedPreferenceChanged while this screen exists.
        prefs.registerOnSharedPreferenceChangeListener(this);


        // * проверка на количество запусков
        int mStartNumber = prefs.getInt("mStartNumber", 0);
        // The count is incremented before it is stored and before the rating check, so the first
        // launch counts as 1 and the dialog first appears on launch 5.
        mStartNumber++;
        SharedPreferences.Editor ed3 = prefs.edit();
        ed3.putInt("mStartNumber", mStartNumber);
        ed3.apply();

        // * настройки
        Boolean mReview = prefs.getBoolean("mReview", false);



        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);

        keyBoard = (LinearLayout) findViewById(R.id.KeyBoard);

        button17 = (Button) findViewById(R.id.button17);
        button18 = (Button) findViewById(R.id.button18);
        button19 = (Button) findViewById(R.id.button19);
        extends_button = (LinearLayout) findViewById(R.id.extended_buttons);

        imageButton1 = (ImageButton) findViewById(R.id.imageButton1);

        // Registered before the saved text is restored below, so restoring that text also fires
        // this watcher.
        editText1.addTextChangedListener(new TextWatcher() {

            // Когда текст для редактирования изменится, вызывается этот метод
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With instant answer on, every edit recomputes at once: an empty field shows "0"
                // through the animated path and anything else runs the full "=" click, including
                // its validation toasts.
                if(prefs.getBoolean("sInstant_answer",false)== true) {

                    if (editText1.length() == 0) qShowResult("0");
                    else button18.performClick();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void afterTextChanged(Editable s) {}

        });


        // проверка на повторное использование
        if (savedInstanceState != null) {

            // The keys match those written in onSaveInstanceState, so after a restart the input
            // and the last answer come back.
            editText1.setText(savedInstanceState.get("ChisloIn").toString());
            editText2.setText(savedInstanceState.get("Otvet").toString());

        }

        // инициализация спиннеров
        spinnerIn = (Spinner)findViewById(R.id.spinnerIn);
        spinnerOut = (Spinner)findViewById(R.id.spinnerOut);
        adapter = ArrayAdapter.createFromResource(this, R.array.systems, R.layout.simple_spinner_item0);
        adapter_extended = ArrayAdapter.createFromResource(this, R.array.systems_extended, R.layout.simple_spinner_item0);

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        adapter_extended.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);


        // The list is chosen by the stored mode, so positions saved for one list are only applied
        // to that list below.
        spinnerIn.setAdapter(prefs.getBoolean("sExtendedCheck",false)?adapter_extended:adapter);
        spinnerOut.setAdapter(prefs.getBoolean("sExtendedCheck",false)?adapter_extended:adapter);


        // восстановление сохранённых систем счисления в спиннерах
        if (prefs.getBoolean("sSave_SS", true) == true) {
            // Basic and extended positions are stored under separate keys because the two arrays
            // differ; the defaults 34 and 8 are positions in those arrays, not bases.
            spinnerIn.setSelection(prefs.getBoolean("sExtendedCheck",false)?prefs.getInt("mSS_In_Extended",34):prefs.getInt("mSS_In",8));
            spinnerOut.setSelection(prefs.getBoolean("sExtendedCheck",false)?prefs.getInt("mSS_Out_Extended",0):prefs.getInt("mSS_Out",0));

        } else // если настройка запомнить не включена, то при каждом запуске показывается заводские настройки
        {
            // Without saving, the same default positions are used on each launch.
            spinnerIn.setSelection((prefs.getBoolean("sExtendedCheck",false))?34:8);
            spinnerOut.setSelection(((prefs.getBoolean("sExtendedCheck",false))?0:0));

        }

        // слушатели спиннеров
        spinnerIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Stores the new input position under the key for the current mode, then recomputes
            // unless the resetAnswer1 flag asks for the event to be skipped.
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // запоминание текущей системы счисления в настройках
                SharedPreferences.Editor ed2 = prefs.edit();
                if (prefs.getBoolean("sExtendedCheck",false)==true) ed2.putInt("mSS_In_Extended", selectedItemPosition);
                else ed2.putInt("mSS_In", selectedItemPosition);
                ed2.apply();

                // A skipped event only re-arms the flag, so only the first event after
                // qChangeTheme is ignored.
                if(resetAnswer1!=true) resetAnswer1 = true;
                else {

                    // The keypad is refreshed first so that digits not valid in the new base are
                    // disabled before the input is checked again.
                    qRefreshKeyBoard();

                    // если пусто в поле ввода
                    if (editText1.length() == 0) editText2.setText("0");
                    else button18.performClick();

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}

        });

        // Same as the input spinner, but the output base does not affect the keypad, so only the
        // position is stored and the answer recomputed.
        spinnerOut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {

                // запоминание текущей системы счисления в настройках
                SharedPreferences.Editor ed2 = prefs.edit();
                if (prefs.getBoolean("sExtendedCheck",false)==true) ed2.putInt("mSS_Out_Extended", selectedItemPosition);
                else ed2.putInt("mSS_Out", selectedItemPosition);
                ed2.apply();

                if(resetAnswer2!=true) resetAnswer2 = true;
                else {

                    // если пусто в поле ввода
                    if (editText1.length() == 0) editText2.setText("0");
                    else button18.performClick();

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}


        });

        // // * слушатели цифр
        for (int i = 0; i <= 22; i++) {
            // Buttons 0 to 22 are looked up by the names "button0" to "button22", so each of those
            // ids must exist in the layout or this lookup fails.
            findViewById(getResources().getIdentifier("button" + i, "id", getPackageName())).setOnClickListener(this);
        }

        findViewById(R.id.button23).setOnClickListener(this);

        editText2.setOnClickListener(this);
        imageButton1.setOnClickListener(this);

        // Called by hand once so the layout, input type and subtitle match the stored mode from
        // the start, before the menu exists.
        onSharedPreferenceChanged(prefs,"sExtendedCheck");

        // * метод блокировки
        // включение неактивных цифр
        qRefreshKeyBoard();



        // установка тени
        Boolean mTempShadow= prefs.getBoolean("sShow_shadow",true);


        //смена темы
        qChangeTheme(prefs.getString("sThemeNumber","0"));

        // The user's shadow setting was read before qChangeTheme, which writes the theme's own
        // shadow flag; calling this afterwards puts the stored value back on screen and in
        // preferences.
        qShowShadow(mTempShadow);

        // * вызов диалога (если номер запуска кратен 5 и приложение ещё не оценено)
        if ((mStartNumber%5==0)&(mReview!=true) ) {
            // Shown on every fifth launch, such as 5, 10 and 15, while mReview is false.
            final Dialog dialog = new Dialog(this);
            dialog.setTitle(R.string.app_name);
            // Not cancelable, so the dialog only closes through its three buttons, each of which
            // decides whether mReview is set.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_review);

            // кнопка "ок"
            dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rating now: marks the app as reviewed so the prompt never returns, then
                    // opens the store page.
                    SharedPreferences.Editor ed4 = prefs.edit();
                    ed4.putBoolean("mReview",true);
                    ed4.apply();
                    methods.mGoToGooglePlay();
                    dialog.cancel();


                }
            });

            // кнопка "оценить потом"
            dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Later: mReview stays false, so the prompt returns on the next multiple of
                    // five launches.
                    SharedPreferences.Editor ed4 = prefs.edit();
                    ed4.putBoolean("mReview",false);
                    ed4.apply();


                    dialog.cancel();
                }
            });

            // кнопка "нет"
            dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Never: marks the app as reviewed without opening the store.
                    SharedPreferences.Editor ed4 = prefs.edit();
                    ed4.putBoolean("mReview",true);
                    ed4.apply();
                    dialog.cancel();
                }
            });

            dialog.show();
        }


// * Баинер
// Создание Interstitial рекламного блока.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

// Создание нового запроса рекламы
        AdRequest adRequest = new AdRequest.Builder()
                .build();

// Запускаем загрузку интерстициальной рекламы
        interstitial.loadAd(adRequest);


    }

    /**
     * Handles every keypad, field and swap click; buttons 20 to 22 forward to 17, 19 and 18 with
     * performClick, so both keypads share one code path.
     */
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            // Tapping the answer field copies its text, including any error text it shows, to the
            // clipboard.
            case R.id.editText2: {
                // Gets a handle to the clipboard service.
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(CLIPBOARD_SERVICE);

                // Copy the answer to the clipboard.
                clipboard.setText(editText2.getText().toString());
                Toast.makeText(this,getResources().getString(R.string.bufer),Toast.LENGTH_SHORT).show();
                
                break;
            }

            case R.id.imageButton1: {


                if (prefs.getBoolean("sShow_anim",true)==true)
                {
                    Animation myRotate = AnimationUtils.loadAnimation(getApplication(), R.anim.myrotate);
                    v.startAnimation(myRotate);

                }

                // запоминание текущих систем счисления
                int one = spinnerIn.getSelectedItemPosition();
                // Swapping the positions fires both spinner listeners, which store the new
                // positions and recompute the answer.
                int two = spinnerOut.getSelectedItemPosition();

                // обмен систем счисления местами
                spinnerIn.setSelection(two);
                spinnerOut.setSelection(one);

                break;
            }
            // Adds the dot only when the input has none yet, using the button's own label as the
            // character.
            case R.id.button23: { // <dot>

                if (editText1.getText().toString().indexOf(".")==-1) editText1.setText(editText1.getText().toString()+((Button)findViewById(R.id.button23)).getText().toString());

                break;
            }

            // Clears the input and resets the answer to "0" without animation.
            case R.id.button17: { // C button

                editText1.setText("");
                editText2.setText("0");

                break;
            }
            // Converts the current input; the spinner labels are parsed as the base numbers, so
            // every label in both arrays must be a plain integer.
            case R.id.button18: {

                Integer SS = Integer.parseInt(spinnerIn.getSelectedItem().toString());
                Integer OutSS = Integer.parseInt(spinnerOut.getSelectedItem().toString());
                // Upper-casing lets lowercase letters pass the A to Z digit check.
                String enterNumber = editText1.getText().toString().toUpperCase();

                String answer = "0";

                Numbers numbers = new Numbers(this);

                // On invalid input the check has already shown its own error, so the previous
                // answer is only replaced on success.
                if (qCheckEnterNumber(enterNumber)==true) {

                    answer = numbers.calculate(enterNumber, SS, OutSS);

                    qShowResult(answer);
                }

                break;
            }
            // Prepares the input for the solution screen; it opens only when the input is valid,
            // the bases differ and the number is neither zero nor too large.
            case R.id.button19: { // button upper <=


                // strokaR becomes the integer part used for the range check, strokaR2 the
                // normalised number passed on.
                String strokaR = editText1.getText().toString().toUpperCase();
                String strokaR2 = editText1.getText().toString().toUpperCase();

                if(qCheckEnterNumber(strokaR2)==true)
                {

                // A bare dot at either end is padded so the solution screen gets both parts; for
                // example ".5" becomes "0.5" and "7." becomes "7.0".
                if (strokaR2.charAt(0)=='.') strokaR2 = "0"+strokaR2;
                if (strokaR2.charAt(strokaR2.length()-1)=='.') strokaR2 = strokaR2+"0";


                Double fractionValue = 0.0;

                // Without a dot, strokaR stays the whole input and fractionValue stays 0.
                if (strokaR2.indexOf(".") != -1) {

                    strokaR = strokaR2.substring(0, strokaR2.indexOf("."));

                    try {
                        // The fraction's digits are read as a whole decimal number only to test
                        // whether it is zero; for example ".00" gives 0 and drops the fraction, so
                        // "12.00" becomes "12".
                        fractionValue = new BigInteger(strokaR2.substring(strokaR2.indexOf(".") + 1, strokaR2.length())).doubleValue();
                        if (fractionValue == 0) strokaR2 = strokaR;
                    } catch (Exception e) {
                        // A fraction holding letters, as in "1.A", is not a decimal integer; this
                        // non-zero value only marks the fraction as present for the zero checks
                        // below.
                        fractionValue = 2.0;
                    }


                }

                // Only the integer part is converted, since it is all the range and zero checks
                // need.
                Integer l2 = strokaR.length();


                Integer SS2 = Integer.parseInt(spinnerIn.getSelectedItem().toString());
                Integer OutSS2 = Integer.parseInt(spinnerOut.getSelectedItem().toString());


                // Equal bases need no conversion, so the normalised number is shown directly and
                // no solution screen opens.
                if (SS2.equals(OutSS2)) qShowResult(strokaR2);

                else {


                    // Sum of digit values times powers of the input base, read from the rightmost
                    // digit so that i is each digit's power.
                    int Out10 = 0;

                    char mSymbol;

                    // перевод целой части в десятичную систему
                    for (int i = 0; i < l2; i++) {

                        mSymbol = strokaR.charAt(l2 - i - 1);

                        // Letters map as 'A' (65) minus 55 = 10 up to 'Z' = 35; for example "1F"
                        // in base 16 gives 15*1 + 1*16 = 31.
                        // The term is a double, so a sum past the int range stops at
                        // Integer.MAX_VALUE, which the check below reports.
                        Out10 += Integer.valueOf((mSymbol >= 'A') ? (mSymbol - 55) : Integer.parseInt(String.valueOf(mSymbol))) * Math.pow(SS2, i); // перевод из текущей системы в 10 систему


                    }

                    // проверка чтоб строка не выходила за пределы допустимых значений
                    if (Out10 == Integer.MAX_VALUE) {

                        // The sum stops at the int maximum, so this catches integer parts too
                        // large for the solution screen.
                        qShowResult(getResources().getString(R.string.error_2));

                    } else if ((fractionValue) == 0 & (Out10 == 0)) {

                        // Zero in both parts is refused; for example "0.0" is first cut to "0" and
                        // then gives this toast.
                        Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();

                    } else {

                        // запуск другой активности
                        Intent i = new Intent(this, Activity_Solution.class);

                        // The number goes as a string and both bases as their spinner labels, so
                        // the receiver must parse the bases itself.
                        i.putExtra("Key1", strokaR2);
                        i.putExtra("Key2", spinnerIn.getSelectedItem().toString());
                        i.putExtra("Key3", spinnerOut.getSelectedItem().toString());


                        startActivity(i);
                        overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);

                    }
                }
                }
                break;
            }

            // Removes the last character of the input, whether digit, letter or dot; an empty
            // input is left as it is.
            case R.id.button16: // del


                StringBuilder textDelete = new StringBuilder();
                if (editText1.length()!=0) {

                    textDelete.append(editText1.getText().toString());
                    // Setting the text fires the watcher, so with instant answer on the shorter
                    // input is recomputed at once.
                    editText1.setText(textDelete.deleteCharAt(textDelete.length()-1));

                }
                break;

            case R.id.button20: { //btn  active C
                button17.performClick();
                break;
            }
            case R.id.button21: { //btn OK
                button19.performClick();
                break;
            }
            case R.id.button22: { //btn active =
                button18.performClick();
                break;
            }
            // Only the digit buttons 0 to 15 append their label; other clicks reaching here change
            // nothing.
            default: { // * числа
            Button button = (Button) findViewById(v.getId());
                if(
                        button.getId() == R.id.button0 ||
                        button.getId() == R.id.button1 ||
                        button.getId() == R.id.button2 ||
                        button.getId() == R.id.button3 ||
                                button.getId() == R.id.button4 ||
                        button.getId() == R.id.button5 ||
                        button.getId() == R.id.button6 ||
                        button.getId() == R.id.button7 ||
                                button.getId() == R.id.button8 ||
                        button.getId() == R.id.button9 ||
                        button.getId() == R.id.button10 ||
                        button.getId() == R.id.button11 ||
                                button.getId() == R.id.button12 ||
                                button.getId() == R.id.button13 ||
                                button.getId() == R.id.button14 ||
                                button.getId() == R.id.button15
                        ) {
                    editText1.setText(editText1.getText().toString() + button.getText().toString());
                }
            break;
            }

        }
    }

    /**
     * Writes the two field texts under the keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("ChisloIn", editText1.getText().toString());
        savedInstanceState.putString("Otvet", editText2.getText().toString());

    }


    /**
     * Inflates the menu, keeps it in menu2, syncs the extended-mode check mark with preferences
     * and, in extended mode, hides the on-screen keypad in favour of the system keyboard.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // настройка ActionBar
        menu2 = menu;
        getMenuInflater().inflate(R.menu.main, menu);


        MenuItem item_menu2 = menu.findItem(R.id.extended_check);

        item_menu2.setChecked(prefs.getBoolean("sExtendedCheck",false));

        // Pro users have nothing to unlock, so the item is hidden.
        if(isPro == true) menu.findItem(R.id.action_unlock).setVisible(false);

        if(prefs.getBoolean("sExtendedCheck",false))
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

            keyBoard.setVisibility(View.INVISIBLE);
            button19.setVisibility(View.INVISIBLE);
            extends_button.setVisibility(View.VISIBLE);

            // Extended mode takes typed letters, so the field switches to text input with capitals
            // and asks for the soft keyboard.
            editText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            imm.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
            editText1.requestFocus();

        }
        return true;
    }

    /**
     * Runs each action-bar item; only the unlock and extended-mode items return true directly, and
     * all others end in the super call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Обработка элементов ActionBar

        int id = item.getItemId();

        // The purchase is handled by Methods.mGoToGooglePlayPro.
        if (id == R.id.action_unlock) { // * купить

            methods.mGoToGooglePlayPro();

            return true;
        }



        else if (id == R.id.extended_check) { // * расширенный режим

            // запоминание
            SharedPreferences.Editor ed = prefs.edit();
            // The old checked state is negated and saved; the write also fires
            // onSharedPreferenceChanged, which updates the layout and the check mark for the new
            // mode.
            ed.putBoolean("sExtendedCheck",!item.isChecked());
            ed.apply();


            // очистка полей ввода
            editText1.setText("");
            // Inputs are cleared because digits valid in one base list may not fit the other.
            editText2.setText("0");

            // apply() updates the in-memory values at once, so this read already returns the value
            // written above.
            item.setChecked(prefs.getBoolean("sExtendedCheck",false));

            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

            // Extended mode uses the system keyboard; the animations only run when the animation
            // setting is on, and the visibility change happens either way.
            if(item.isChecked()==true) { // * если выбрано расширение

                if(prefs.getBoolean("sShow_anim",true)==true) {

                    Animation myTranslate1 = AnimationUtils.loadAnimation(this.getApplication(), R.anim.mytrans1);
                    keyBoard.startAnimation(myTranslate1);

                    Animation myTranslate3 = AnimationUtils.loadAnimation(this.getApplication(), R.anim.mytrans3);
                    extends_button.startAnimation(myTranslate3);

                    Animation myTranslate5 = AnimationUtils.loadAnimation(this.getApplication(), R.anim.mytrans5);
                    button19.startAnimation(myTranslate5);
                }

                // The final visibility is set after the animations start, so the views end in the
                // same state with or without animation.
                keyBoard.setVisibility(View.INVISIBLE);
                extends_button.setVisibility(View.VISIBLE);
                button19.setVisibility(View.INVISIBLE);
                editText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                imm.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
                editText1.requestFocus();
                editText1.setEnabled(true);

            }

            else { // * если расширение выключено

                // Basic mode: the soft keyboard is hidden and the field is disabled with no input
                // type, so only the on-screen keypad edits it.
                imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);

                keyBoard.setVisibility(View.VISIBLE);
                extends_button.setVisibility(View.INVISIBLE);
                button19.setVisibility(View.VISIBLE);

                if(prefs.getBoolean("sShow_anim",true)==true) {

                    Animation myTranslate2 = AnimationUtils.loadAnimation(this.getApplication(), R.anim.mytrans2);
                    keyBoard.startAnimation(myTranslate2);

                    Animation myTranslate4 = AnimationUtils.loadAnimation(this.getApplication(), R.anim.mytrans4);
                    extends_button.startAnimation(myTranslate4);

                    Animation myTranslate6 = AnimationUtils.loadAnimation(this.getApplication(), R.anim.mytrans6);
                    button19.startAnimation(myTranslate6);
                }

                editText1.setEnabled(false);
                editText1.setInputType(InputType.TYPE_NULL);

            }

            // Both spinners switch to the list for the new mode; this fires their listeners, which
            // store the position and recompute with the now empty input.
            spinnerIn.setAdapter(item.isChecked()?adapter_extended:adapter);
            spinnerOut.setAdapter(item.isChecked()?adapter_extended:adapter);

            // восстановление сохранённых систем счисления в спиннерах
            if (prefs.getBoolean("sSave_SS", true) == true) {
                // The same default positions as in onCreate: 8 is base 10 in the basic list.
                spinnerIn.setSelection(prefs.getBoolean("sExtendedCheck",false)?prefs.getInt("mSS_In_Extended",34):prefs.getInt("mSS_In",8));
                // Restores the positions saved for the new mode, or the defaults when saving is
                // off, as in onCreate.
                spinnerOut.setSelection(prefs.getBoolean("sExtendedCheck",false)?prefs.getInt("mSS_Out_Extended",0):prefs.getInt("mSS_Out",0));

            } else // если настройка запомнить не включена, то при каждом запуске показывается заводские настройки
            {
                spinnerIn.setSelection((prefs.getBoolean("sExtendedCheck",false))?34:8);
                spinnerOut.setSelection(((prefs.getBoolean("sExtendedCheck",false))?0:0));

            }

            // The subtitle is only set above Honeycomb, matching the check in
            // onSharedPreferenceChanged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) getSupportActionBar().setSubtitle(item.isChecked()?R.string.subtitle_extended:R.string.subtitle_based);
            return true;
        }

        else if (id == R.id.ChangeTheme) { // * Выбор темы

            // переход в активность с выбором тем
            Intent i = new Intent(this,  Theme_Changer.class);
            startActivity(i);
        }


        else if (id == R.id.Info) { // * Info

            // The info dialog offers buying, the store pages and feedback; the buy button is
            // removed for pro users.
            Dialog dialog = new Dialog(this);
            dialog.setTitle(R.string.action_info);
            dialog.setContentView(R.layout.dialog_info);

            // кнопка "купить"
            if(isPro==true) dialog.findViewById(R.id.button3).setVisibility(View.GONE);
            else dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // переходим в приложение
                    methods.mGoToGooglePlayPro();

                }
            });

            // кнопка "о приложении"
            dialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // переходим в приложение
                    methods.mGoToGooglePlay();

                }
            });

            // кнопка "о разработчике"
            dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // переходим в приложение
                    methods.mGoToGooglePlayDeveloper();

                }
            });

            // кнопка "о обратная связь"
            dialog.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // вызов окна отправки сообщения
                    methods.mSendMail("");

                }
            });

            dialog.show();
        }


        else if (id == R.id.action_settings) { // * общие настройки

            // переход в настройки
            Intent i = new Intent(this,  Prefs.class);
            startActivity(i);
        }

        else if (id == R.id.Review) { // * оценить приложение
            methods.mGoToGooglePlay();
        }

        else if (id == R.id.calculator) { // * калькулятор


            // The calculator screen is only for pro users; others see a buy dialog instead.
            if(isPro==true) {
                // переход в калькулятор
                Intent i = new Intent(this, Activity_Calculator.class);
                startActivity(i);
                overridePendingTransition(R.anim.act_slide_left_in, R.anim.act_slide_left_out);

            } else {

                Dialog dialog = new Dialog(this);
                dialog.setTitle(R.string.action_buy_info);
                dialog.setContentView(R.layout.dialog_buy);

                // кнопка "купить"
                dialog.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // переходим в приложение
                        methods.mGoToGooglePlayPro();

                    }
                });


                dialog.show();
            }
        }

        // Items handled above without returning also reach this call.
        return super.onOptionsItemSelected(item);

    }

    // * показ баинера
    @Override
    public void onBackPressed(){
        // The system handling runs first, then the interstitial shows if it has finished loading.
        super.onBackPressed();
        displayInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so preference changes stop calling into this
        // activity once it is destroyed.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    // * метод блокировки


    public void qRefreshKeyBoard() {

        // In basic mode, enables digit button i only when i is below the input base; for base 8
        // buttons 0 to 7 stay enabled and 8 to 15 are disabled. In extended mode the keypad is
        // hidden and left unchanged.
        Button btn;

        if (methods.qGetExtendedMode()==false)
        for (int i = 0; i <= 15; i++) {

            // выключение неактивных цифр
            btn = (Button) findViewById(getResources().getIdentifier("button" + i, "id", getPackageName()));
            btn.setEnabled(i < Integer.parseInt(spinnerIn.getSelectedItem().toString()) ? true : false);

        }

    }


    // метод добавления анимации и показа результата

    private void qShowResult(String text) {

        // Without animation the text is set at once; otherwise one animation runs out, the text is
        // replaced when it ends, and a second animation runs in. The instant-answer setting
        // chooses which pair of animations is used.
        if (prefs.getBoolean("sShow_anim",true)==false)  editText2.setText(text);
        else
        {
            // Copied to a final local so the animation listener can set it once the first
            // animation has finished.
            final String otvet2 = text;
            Animation anim = AnimationUtils.loadAnimation(this, (prefs.getBoolean("sInstant_answer",false)?R.anim.my_instant:R.anim.mycombo));

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // устанавливаем вывод результата вычисления в поле editText2


                    editText2.setText(otvet2);

                    Animation anim2 = AnimationUtils.loadAnimation(getApplication(), (prefs.getBoolean("sInstant_answer",false)?R.anim.my_instant2:R.anim.mycombo2));
                    editText2.startAnimation(anim2);

                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            editText2.startAnimation(anim);

        }

    }

    // * метод проверки цифр (проверка на правильность введённых значений)

    private boolean qCheckEnterNumber(String qNumber) {

        // Returns true only for a non-empty string of 0 to 9, A to Z and at most one dot in which
        // every digit value is below the input base. Each failure shows a toast and puts an error
        // text in the answer field, except empty input, which only shows a toast.
        boolean b = false;

        String EnterNumber = qNumber;

        char mSymbol;

        // The input base is the selected spinner label parsed as an integer.
        int mNumberPoints = 0, mEnterSS = Integer.parseInt((spinnerIn.getSelectedItem().toString()));

        if (EnterNumber.length() != 0) { // если строка не пуста

            // отсеивание неправильных символов
            for (int i = 0; i < EnterNumber.length(); i++) {

                mSymbol = EnterNumber.charAt(i); // считывание каждого символа строки

                // Lowercase letters fail here, so callers upper-case the input first.
                if (!((mSymbol >= '0') & (mSymbol <= '9')) & (!((mSymbol >= 'A') & (mSymbol <= 'Z'))&!(mSymbol=='.'))) { // проверка на допустимые значения (0-9 иA-Z)
                    Toast.makeText(this, getResources().getString(R.string.error_6), Toast.LENGTH_SHORT).show();
                    qShowResult(getResources().getString(R.string.error_4));
                    return b; //false
                }
                else
                {
                    if(mSymbol=='.')
                    {
                        mNumberPoints++;
                        // A second dot, as in "1.2.3", is rejected when it is reached.
                        if(mNumberPoints > 1)
                        {
                            Toast.makeText(this, getResources().getString(R.string.error_5),Toast.LENGTH_SHORT).show();
                            qShowResult(getResources().getString(R.string.error_4));
                            return b; //false
                        }
                    }
                     else
                    {
                        // Letters count from 10, so in base 16 "G" is 16 and is rejected while "F"
                        // is 15 and passes.
                        int Symb10 = (mSymbol >= 'A') ? (mSymbol - 55) : Integer.parseInt(String.valueOf(mSymbol)); // десятичное значение символа
                        if (Symb10 >= mEnterSS) {

                            Toast.makeText(this, getResources().getString(R.string.error_3), Toast.LENGTH_SHORT).show();
                            qShowResult(getResources().getString(R.string.error_4));
                            return b; // false

                        }
                    }
                }

            } // for (int i = 0; i < EnterNumber.length(); i++)
            // Reached only after every character has passed.
            b = true;

        }

        else{
            // Empty input only shows a toast; the answer field is left unchanged.
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            return b; // false
        }
        return b; // true
    }

    // * метод смена темы

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void qChangeTheme(String qNumber) {

        // Applies a theme by resource-name lookup: each color, layout, drawable, style and bool is
        // found by joining a prefix, the theme number and a suffix, so every theme number needs a
        // full set of those resources. It then rebuilds both adapters, applies the theme's shadow
        // flag and stores the theme number.
        Context context = getApplication();
        String pName = context.getPackageName(); // получаем имя пакета,
        Resources mRes = context.getResources(); // и ресурсы

        // цвета
        findViewById(R.id._3).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_0", "color", pName)));

        ((EditText) findViewById(R.id.editText1)).setTextColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_1", "color", pName)));
        ((EditText) findViewById(R.id.editText1)).setHintTextColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_2", "color", pName)));

        findViewById(R.id.LinearLayout_Systems).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_3", "color", pName)));
        ((ImageButton) findViewById(R.id.imageButton1)).setColorFilter(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_4", "color", pName)));


        // Replacing the adapters below fires selection events; clearing both flags makes the next
        // event of each spinner only store its position instead of recomputing the answer.
        resetAnswer1 = false;
        resetAnswer2 = false;

        // The spinner item layout comes from the theme, so both adapters are recreated rather than
        // reused.
        adapter = ArrayAdapter.createFromResource(context, R.array.systems, mRes.getIdentifier("simple_spinner_item"+qNumber, "layout", pName));
        adapter_extended = ArrayAdapter.createFromResource(context, R.array.systems_extended, mRes.getIdentifier("simple_spinner_item"+qNumber, "layout", pName));

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        adapter_extended.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // Positions are read before the adapters change and set again afterwards, so the chosen
        // bases survive the theme change.
        int one = spinnerIn.getSelectedItemPosition();
        int two = spinnerOut.getSelectedItemPosition();

        spinnerIn.setAdapter(methods.qGetExtendedMode()?adapter_extended:adapter);
        spinnerOut.setAdapter(methods.qGetExtendedMode()?adapter_extended:adapter);

        spinnerIn.setSelection(one);
        spinnerOut.setSelection(two);

        spinnerIn.setBackgroundResource(mRes.getIdentifier("button_ss_selector"+qNumber, "drawable", pName));
        spinnerOut.setBackgroundResource(mRes.getIdentifier("button_ss_selector"+qNumber, "drawable", pName));
        imageButton1.setBackgroundResource(mRes.getIdentifier("button_ss_selector"+qNumber, "drawable", pName));

        findViewById(R.id._5).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_6", "color", pName)));

        editText2.setTextColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_7", "color", pName)));

        findViewById(R.id.Layout_extended_buttons).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_8", "color", pName)));

        // Buttons 19 to 22, the solution button and the extended-mode buttons, get the extended
        // style.
        for (int i = 19; i <= 22; i++)
        {
            Button btn = (Button) findViewById(mRes.getIdentifier("button"+i, "id", pName));

            // изменение кнопок и текста
            btn.setBackgroundResource(mRes.getIdentifier("button_extended_selector"+qNumber, "drawable", pName));

            btn.setTextColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_11", "color", pName)));

            // In landscape the button text is set to size 20 after styling.
            if (mRes.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) btn.setTextSize(20);

        }

        findViewById(R.id.Separator).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_13", "color", pName)));

        // Digit buttons 0 to 15 get the theme's number style; setTextAppearance would also reset
        // the text size, so the landscape size is set afterwards.
        for (int i = 0; i <= 15; i++)
        {
            Button btn = (Button) findViewById(mRes.getIdentifier("button"+i, "id", pName));

            // изменение кнопок и текста
            btn.setBackgroundResource(mRes.getIdentifier("button_number_selector"+qNumber, "drawable", pName));

            btn.setTextAppearance(context, mRes.getIdentifier("myStyle_button_number"+qNumber, "style", pName));

            if (mRes.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) btn.setTextSize(20);

        }

        // изменение кнопок операций
        findViewById(R.id.button16).setBackgroundResource(mRes.getIdentifier("button_operation_selector"+qNumber, "drawable", pName));
        // The operation buttons del, C, = and dot share one background and one tint color.
        findViewById(R.id.button17).setBackgroundResource(mRes.getIdentifier("button_operation_selector"+qNumber, "drawable", pName));
        findViewById(R.id.button18).setBackgroundResource(mRes.getIdentifier("button_operation_selector"+qNumber, "drawable", pName));
        findViewById(R.id.button23).setBackgroundResource(mRes.getIdentifier("button_operation_selector"+qNumber, "drawable", pName));

        ((ImageButton) findViewById(R.id.button16)).setColorFilter(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_22", "color", pName)));

        ((Button) findViewById(R.id.button17)).setTextColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_22", "color", pName)));
        ((Button) findViewById(R.id.button18)).setTextColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_22", "color", pName)));
        ((Button) findViewById(R.id.button23)).setTextColor(mRes.getColor(mRes.getIdentifier("color"+qNumber+"_22", "color", pName)));

        if (mRes.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            ((Button) findViewById(R.id.button17)).setTextSize(20);
            ((Button) findViewById(R.id.button18)).setTextSize(20);
        }

        // The four divider lines take their colors from the theme's mainStroke resources.
        findViewById(R.id.stroke1).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke"+qNumber+"_1", "color", pName)));
        findViewById(R.id.stroke2).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke"+qNumber+"_2", "color", pName)));
        findViewById(R.id.stroke3).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke"+qNumber+"_3", "color", pName)));
        findViewById(R.id.stroke4).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke"+qNumber+"_4", "color", pName)));


        // The theme's own shadow flag replaces whatever shadow state was shown, and qShowShadow
        // also stores it in sShow_shadow.
        Boolean mTempShadow = mRes.getBoolean(mRes.getIdentifier("shadow_"+qNumber, "bool", pName));
        qShowShadow(mTempShadow);

        // запоминание
        SharedPreferences.Editor ed2 = prefs.edit();
        // Stored so onCreate applies the same theme on the next start.
        ed2.putString("sThemeNumber",qNumber);
        ed2.apply();

    }

    // * конец метод c сменой темы

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Reacts to keys changed here or on the settings and theme screens: theme, shadow and
        // extended mode each redo their part of the layout.
        if (key.equals("sThemeNumber")) qChangeTheme(sharedPreferences.getString(key,"0")); // смена темы

        if (key.equals("sShow_shadow")) qShowShadow(sharedPreferences.getBoolean(key, true));


        if (key.equals("sExtendedCheck")) {

            // Methods reads the extended setting from preferences, so this matches the value just
            // written.
            Boolean b = methods.qGetExtendedMode();
            // The check mark follows the setting wherever it was changed, so the menu item
            // toggles from the current mode.
            if (menu2 != null) menu2.findItem(R.id.extended_check).setChecked(b);
            // menu2 is null during the call from onCreate, so only the subtitle and layout are
            // updated then.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) getSupportActionBar().setSubtitle(b?R.string.subtitle_extended:R.string.subtitle_based);

            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // Extended mode hides the digit keypad and the solution button and shows the extended
            // button row; basic mode does the opposite.
            keyBoard.setVisibility(b?View.INVISIBLE:View.VISIBLE);
            button19.setVisibility(b?View.INVISIBLE:View.VISIBLE);
            extends_button.setVisibility(b?View.VISIBLE:View.INVISIBLE);

            // In basic mode the field is disabled, so only the on-screen keypad edits it.
            editText1.setEnabled(b);

            // Extended mode switches to capital-letter text input and asks for the soft keyboard.
            if(b) {
                editText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                imm.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
                editText1.requestFocus();
            }
        }
    }

    // * показ баинер

    public void displayInterstitial() {
        // Nothing is shown until loading has finished, so an early Back press shows no ad.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    /**
     * Shows or hides both shadow views and stores the value, so a theme's shadow flag persists
     * like the user setting.
     */
    private void qShowShadow(Boolean b) {
        findViewById(R.id.shadow1).setVisibility(b?View.VISIBLE:View.INVISIBLE);
        findViewById(R.id.shadow2).setVisibility(b?View.VISIBLE:View.INVISIBLE);


        SharedPreferences.Editor ed0 = prefs.edit();
        ed0.putBoolean("sShow_shadow",b);
        ed0.apply();

    }

}
