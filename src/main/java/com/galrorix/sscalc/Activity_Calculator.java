/*
 * Runs a two-operand calculator in which each operand and the answer can use its own number base.
 * On solve, the code checks both inputs, converts them to base 10 doubles, and applies the
 * operation held in the operation field. It then writes the answer in the output base, through
 * from10toX or, for base 10, through DecimalFormat. The label of each of the three base buttons is
 * the only record of its base, and it is parsed to an integer wherever a base is needed. An
 * extended mode, read and written through the Methods object, replaces the on-screen digit
 * keyboard with the system keyboard and lets bases above 16 stay selected. Theme number, shadow
 * visibility and mode live in shared preferences, which this activity both writes and listens to.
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
 * One onClick switch on the view id handles every button and field wired up in onCreate, and the
 * same object receives preference changes, so both routes change the same fields.
 */
public class Activity_Calculator extends ActionBarActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	
    /*
     * Объявление основных переменных приложения
     */
    static SharedPreferences prefs;                 // Файл настроек приложения
    /**
     * The first two fields hold the operands. The third shows either the answer or an error text,
     * and tapping it copies that text to the clipboard.
     */
    EditText editTextFirst, editTextSecond,         // Компонент "Первое число", "второе число" и "ответ"
            editTextAnswer;
    /**
     * keyBoard is the on-screen digit keyboard; extended mode makes it invisible and uses the
     * system keyboard instead.
     */
    LinearLayout keyBoard,                          // Набор кнопок пользователя
            extends_button;
    /**
     * Each base button shows its base as its label, for example "16". The solve step, the focus
     * listeners and the keyboard refresh all parse that label with Integer, so every title the
     * popup puts on it must be a plain integer.
     */
    Button buttonSS1, buttonSS2, buttonSS3,         // Кнопки выбора СС для первого, второго и ответного числа
            buttonSolve;                            // Кнопка "Решить", =
    /**
     * Kept from onCreateOptionsMenu so that a preference change can update the extended-mode check
     * mark; it stays null until the menu has been built.
     */
    Menu menu2;  // ActionBar
    /*
     * Текущая операция:
     *  0 - сложение
     *  1 - вычитание
     *  2 - умножение
     *  3 - деление
     */
    Integer operation = 0;
    /*
     * Набор цифр, используемых как основные в числах СС
     */
    private char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
    /**
     * Created first in onCreate, because the subtitle, the menu and the popup all ask it for the
     * extended mode.
     */
    Methods m; // Методы приложения

	/**
	 * Order matters here: m must exist before the subtitle and menu ask it for the mode. prefs
	 * must be assigned before qChangeOperation and qChangeTheme run, because both read or write
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
        m = new Methods(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /*
         * Привязка основных переменных
         */
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The registration lets preference changes made on other screens restyle or re-mode this
        // activity while it is alive; onDestroy removes it.
        prefs.registerOnSharedPreferenceChangeListener(this);
        // This solve button is the extended-mode one, shown only in that mode; its click is
        // forwarded to button50, so there is one solving path.
        buttonSolve = (Button) findViewById(R.id.button28);                                 // Кнопка "Решить", =
        buttonSolve.setOnClickListener(this);
        // Кнопки выбора действия (+ - * /)
        findViewById(R.id.button24).setOnClickListener(this);                              // +
        findViewById(R.id.button25).setOnClickListener(this);                              // -
        findViewById(R.id.button26).setOnClickListener(this);                              // *
        findViewById(R.id.button27).setOnClickListener(this);                              // /
        //Вспомогательные кнопки
        findViewById(R.id.button48).setOnClickListener(this);                              // AC
        findViewById(R.id.button49).setOnClickListener(this);                              // точка
        findViewById(R.id.button50).setOnClickListener(this);                              // =
        findViewById(R.id.imageButton).setOnClickListener(this);                           // <
        // Клавиатура и кнопки изменения СС
        keyBoard = (LinearLayout) findViewById(R.id.KeyBoard);
        buttonSS1 = (Button) findViewById(R.id.buttonSS_1);
        buttonSS2 = (Button) findViewById(R.id.buttonSS_2);
        buttonSS3 = (Button) findViewById(R.id.buttonSS_Answer);
        buttonSS1.setOnClickListener(this);
        buttonSS2.setOnClickListener(this);
        buttonSS3.setOnClickListener(this);
        // Поля ввода числа 1, 2 и ответного числа
        editTextFirst = (EditText) findViewById(R.id.editText);
        editTextSecond = (EditText) findViewById(R.id.editText3);
        editTextAnswer = (EditText) findViewById(R.id.editText4);
        editTextAnswer.setOnClickListener(this);        // Копируем ответ в буфер обмена
        // Обработчик, который меняет (отключает) кнопки у клавиатуры по заданной СС
        editTextFirst.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                qRefreshKeyBoard(Integer.valueOf(buttonSS1.getText().toString()));
            }
        });
        editTextSecond.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                qRefreshKeyBoard(Integer.valueOf(buttonSS2.getText().toString()));
            }
        });
        // qChangeTheme below calls qChangeOperation(0) again, so a new activity always starts with
        // addition selected.
        qChangeOperation(0); // Выбираем сложение по умолчанию
        // Theme number "0" is used when none has been saved yet. qChangeTheme stores the theme's
        // own shadow value, so the saved shadow setting is put back after it.
        Boolean mTempShadow = prefs.getBoolean("sShow_shadow", true);
        qChangeTheme(prefs.getString("sThemeNumber", "0")); // Применяем сохранённую тему
        qShowShadow(mTempShadow);
        //Устанавливаем на все кнопки слушатели
        for (int i = 0; i <= 15 ; i++) {
            // The digit keys are found by resource name, button0 to button15, so the layout must
            // declare all sixteen ids; their clicks land in the default branch of onClick.
            findViewById(getResources().getIdentifier("button"+i, "id",  getPackageName())).setOnClickListener(this);
        }
        // The subtitle names the active mode and is set only on versions above Honeycomb, the same
        // guard used wherever the mode changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) getSupportActionBar().setSubtitle(m.qGetExtendedMode() ? R.string.subtitle_extended : R.string.subtitle_based); // Устанавливаем подзаголовок
	}
	
	/*
	 * Обработчики нажатий
	 */
	@Override
	public void onClick(View v) {
	    // Edits act only on whichever operand field has focus; the answer field is written only by
	    // solving, by clearing and by qShowResult.
	    switch (v.getId()) {
            case R.id.buttonSS_1:
                showPopupMenu(v);
                break;

            case R.id.buttonSS_2:
                showPopupMenu(v);
                break;

            case R.id.buttonSS_Answer:
                showPopupMenu(v);
                break;

            // Выбираем операцию сложения (нулевая)
            case R.id.button24:
                qChangeOperation(0);
                break;

            // Выбираем операцию вычитания (единичная)
            case R.id.button25:
                qChangeOperation(1);
                break;

            // Выбираем операцию умножения (двойка)
            case R.id.button26:
                qChangeOperation(2);
                break;

            // Выбираем операцию деления (тройка)
            case R.id.button27:
                qChangeOperation(3);
                break;

            // Копируем ответ в буфер обмена
            case R.id.editText4:
                // Copies whatever the answer field shows, which can be an error text as well as a
                // number.
                ClipboardManager clipboard=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(editTextAnswer.getText().toString());
                Toast.makeText(this, getResources().getString(R.string.bufer), Toast.LENGTH_SHORT).show();
                break;

            // Доп. кнопка =, вызывает событие основной кнопки =
            case R.id.button28:
                // Forwarding keeps the basic and extended solve buttons on the single code path
                // under button50.
                findViewById(R.id.button50).performClick();
                break;

            case R.id.imageButton:
                // Only one view in a window holds focus, so at most one branch below runs and the
                // shared builder only ever holds one field's text. The length checks matter
                // because deleteCharAt on an empty builder would throw.
                StringBuilder textDelete;
                textDelete =  new StringBuilder();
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
                // Clears both operands and resets the answer to 0; the chosen bases and the chosen
                // operation stay as they are.
                editTextFirst.setText("");
                editTextSecond.setText("");
                editTextAnswer.setText("0");
                break;

            case R.id.button49:
                // A second point is refused here, which matches qCheckEnterNumber, where more than
                // one point is an error.
                if (editTextFirst.isFocused() && !editTextFirst.getText().toString().contains(".")) {
                    editTextFirst.setText(editTextFirst.getText().toString() + ".");
                }
                if (editTextSecond.isFocused() && !editTextSecond.getText().toString().contains(".")) {
                    editTextSecond.setText(editTextSecond.getText().toString() + ".");
                }
                break;

            // Просчитываем числа стандартными методами десятиричной арифметики
            case R.id.button50:
                /*
                 * Объявляем и привязываем переменные
                 */
                //Переменные  строкового типа
                String enterNumber1, enterNumber2,answerNumber; // Первое число, второе число, ответ
                //Переменные  целочисленного типа
                Integer SS1, SS2, OutSS; // Первое СС, Второе СС, СС ответа
                //Вещественное
                Double enterNumber1_In10, enterNumber2_In10, answerNumber_In10;
                // Input is upper-cased because fromXto10 looks letters up in the upper-case DIGITS
                // table and qCheckEnterNumber accepts only A to Z.
                enterNumber1 = editTextFirst.getText().toString().toUpperCase(); // Первое число
                enterNumber2 = editTextSecond.getText().toString().toUpperCase(); // Второе число
                SS1 = Integer.parseInt(buttonSS1.getText().toString()); // Приводим СС к целочисленному типу
                SS2 = Integer.parseInt(buttonSS2.getText().toString()); // Приводим СС к целочисленному типу
                /*
                 * Проверка правильности ввода
                 */
                // Первое число
                if (!qCheckEnterNumber(enterNumber1, SS1)) {
                    // Checking stops at the first bad operand and moves focus to it;
                    // qCheckEnterNumber has already shown the reason as a toast and, for most
                    // cases, in the answer field.
                    editTextFirst.requestFocus();
                    break;
                }
                // Второе число
                if (!qCheckEnterNumber(enterNumber2, SS2)) {
                    editTextSecond.requestFocus();
                    break;
                }
                // Если число начинается с точки, добавляем 0 в начало
                if (enterNumber1.charAt(0) == '.') {
                    enterNumber1 = "0"+enterNumber1;
                }
                if (enterNumber2.charAt(0) == '.') {
                    enterNumber2 = "0"+enterNumber2;
                }
                //Переменные  целочисленного типа
                Integer enterNumber1_len, enterNumber2_len; // Длина первого числа и длина второго числа
                //Длина первого и второго введённого числа
                enterNumber1_len = enterNumber1.length();
                enterNumber2_len = enterNumber2.length();
                // The answer base is read only after both operands have passed the checks.
                OutSS = Integer.parseInt(buttonSS3.getText().toString());
                //Переводим первое в десятиричную СС
                if (SS1 != 10) {
                    // Base 10 operands skip fromXto10 and are parsed directly; a trailing point as
                    // in "12." is accepted on both paths.
                    enterNumber1_In10 = fromXto10(enterNumber1, SS1);
                } else {
                    enterNumber1_In10 = Double.valueOf(enterNumber1); //Приведение строки в Дабл
                }
                Log.d("Процесс решения", "1-ое число (10) = " + enterNumber1_In10);
                //Переводим второе в десятиричную СС
                if (SS2 != 10) {
                    enterNumber2_In10 = fromXto10(enterNumber2, SS2);
                } else {
                    enterNumber2_In10 = Double.valueOf(enterNumber2);
                }
                Log.d("Процесс решения","2-ое число (10) = "+enterNumber2_In10);
                // Any operation value other than 1, 2 or 3 is treated as addition. Division by
                // zero does not throw on doubles; it gives infinity or NaN. from10toX turns both
                // into its error marker, and the base 10 branch rejects infinity through its size
                // test.
                switch (operation) {
                    //Производим умножение
                    case 2:
                        answerNumber_In10 = enterNumber1_In10 * enterNumber2_In10;
                        break;
                    //Производим вычитание
                    case 1:
                        answerNumber_In10 = enterNumber1_In10 - enterNumber2_In10;
                        break;
                    //Производим деление
                    case 3:
                        answerNumber_In10 = enterNumber1_In10 / enterNumber2_In10;
                        break;
                    //Производим сложение
                    default:
                        answerNumber_In10 = enterNumber1_In10 + enterNumber2_In10;
                        break;
                }
                Log.d("Процесс решения", "Ответ (10) = " + answerNumber_In10);
                // Отрицательный результат
                if (answerNumber_In10 < 0) {
                    qShowResult(getResources().getString(R.string.error_7));
                    break;
                }
                //Переводим ответ в СС ответа
                if (OutSS != 10) {
                    // from10toX returns the text "Error" when the value is infinite or NaN, or
                    // when its integer part exceeds Integer.MAX_VALUE; that case shows error_2
                    // instead of an answer.
                    answerNumber = from10toX(answerNumber_In10, OutSS);
                    if (answerNumber == "Error") {
                        qShowResult(getResources().getString(R.string.error_2));
                        break;
                    }
                } else {
                    // Keeps the base 10 output within the same Integer.MAX_VALUE bound that
                    // from10toX uses, and catches infinity from a division by zero.
                    if (answerNumber_In10 > Integer.MAX_VALUE) {
                        qShowResult(getResources().getString(R.string.error_2));
                        break;
                    }
				/*
				 * Убираем экспоненциальную запись
				 */
                    DecimalFormat format = new DecimalFormat("#.##########");
                    answerNumber = format.format(answerNumber_In10);
                    answerNumber = answerNumber.replace(',', '.');
                    if (answerNumber.indexOf(".") == -1) {
                        answerNumber = answerNumber+".0";
                    }
                }
                /*
                 *  Отрезаем 0 в конце
                 */
                String ending = answerNumber.substring(answerNumber.length()-2,answerNumber.length());
                if (ending.equals(".0")) {
                    answerNumber = answerNumber.substring(0,answerNumber.length()-2);
                }
                //Выводим ответ
                Log.d("Процесс решения", "Ответ (X) = "+answerNumber);
                qShowResult(answerNumber);
                break;

            default:
                Button button = (Button) findViewById(v.getId());
                if (button.getId() == R.id.button0    || button.getId() == R.id.button1    || button.getId() == R.id.button2     || button.getId() == R.id.button3    ||
                    button.getId() == R.id.button4    || button.getId() == R.id.button5    || button.getId() == R.id.button6     || button.getId() == R.id.button7    ||
                    button.getId() == R.id.button8    || button.getId() == R.id.button9    || button.getId() == R.id.button10    || button.getId() == R.id.button11   ||
                    button.getId() == R.id.button12   || button.getId() == R.id.button13   || button.getId() == R.id.button14    || button.getId() == R.id.button15) {
                    if (editTextFirst.isFocused()) {
                        editTextFirst.setText(editTextFirst.getText().toString() + button.getText().toString());
                    }
                    if (editTextSecond.isFocused()) {
                        editTextSecond.setText(editTextSecond.getText().toString() + button.getText().toString());
                    }
                }
                break;
        }
	}


	/**
	 * Building the menu puts back the extended-mode layout, so the activity opens in the mode last
	 * saved; the menu reference is kept for onSharedPreferenceChanged.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu2 = menu; // Для ActionBar
		getMenuInflater().inflate(R.menu.main_calc, menu);
        MenuItem item_menu2 = menu.findItem(R.id.extended_check);
        item_menu2.setChecked(m.qGetExtendedMode());
        if (m.qGetExtendedMode()) {
			 // The text input type with capital letters lets the system keyboard enter letter
			 // digits, which bases above 10 need.
			 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			 keyBoard.setVisibility(View.INVISIBLE);
			 buttonSolve.setVisibility(View.VISIBLE);
			 editTextFirst.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			 editTextSecond.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			 imm.showSoftInput(editTextFirst, InputMethodManager.SHOW_IMPLICIT); 
			 editTextFirst.requestFocus();
         } else {
			 buttonSolve.setVisibility(View.GONE);
         }
		
		
		return true;
	}

	
	/*
	 * Действие в меню
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
    	// Если нажата кнопка назад в ActionBar
		int id = item.getItemId();
    	// The Up arrow closes the activity with the same right-slide animation as onBackPressed.
    	if (id == android.R.id.home) {
    		finish();
			overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out); // Анимация перехода
    	} else {
			/*
			 * Настройка расширенного режима
			 */
			if (id == R.id.extended_check) {
				// The new mode is the opposite of the current check mark, and the check mark is
				// then set from what Methods reports, so the two stay in step. Both operands and
				// the answer are cleared, so nothing typed under one mode's bases is carried into
				// the other.
				m.qSetExtendedMode(!item.isChecked());
				item.setChecked(m.qGetExtendedMode());
				editTextFirst.setText("");
				editTextSecond.setText("");
				editTextAnswer.setText("0");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (item.isChecked()) {
                    // Проигрываем прятание клавиатуры
                    if (m.qGetShowAnim()) {
                        keyBoard.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.mytrans1));
                    }
					keyBoard.setVisibility(View.INVISIBLE);
					buttonSolve.setVisibility(View.VISIBLE);
					editTextFirst.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					editTextSecond.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					imm.showSoftInput(editTextFirst, InputMethodManager.SHOW_IMPLICIT);
					editTextFirst.requestFocus();
					editTextFirst.setEnabled(true);
					editTextSecond.setEnabled(true);
				} else {
					// The system keyboard is closed, and TYPE_NULL below keeps it from opening on
					// focus, so in basic mode digits come only from the on-screen keys.
					imm.hideSoftInputFromWindow(editTextFirst.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(editTextSecond.getWindowToken(), 0);
					keyBoard.setVisibility(View.VISIBLE);
					buttonSolve.setVisibility(View.GONE);
                    if (m.qGetShowAnim()) {
                        keyBoard.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.mytrans2));
                    }
					// Basic mode works with bases up to 16, so a larger base on an operand is
					// replaced: the first operand falls back to 10 and the second to 16.
					if (Integer.valueOf(buttonSS1.getText().toString()) > 16) {
						buttonSS1.setText("10");
					}
					if (Integer.valueOf(buttonSS2.getText().toString()) > 16) {
						buttonSS2.setText("16");
					}
					editTextFirst.setInputType(InputType.TYPE_NULL);
					editTextSecond.setInputType(InputType.TYPE_NULL);
					editTextFirst.requestFocus();
				}
				// The subtitle follows the new check mark, using the same version guard as
				// onCreate.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) getSupportActionBar().setSubtitle(item.isChecked() ? R.string.subtitle_extended : R.string.subtitle_based); // Устанавливаем подзаголовок
			}
			
			/*
			 * Окно смены темы
			 */
			if (id == R.id.ChangeTheme) {
				Intent i = new Intent(this, Theme_Changer.class);
				startActivity(i);
			}

			/*
			 * Окно информации
			 */
			if (id == R.id.Info) {
				// The info dialog's three buttons hand off to Methods: the store page, the
				// developer page, and mail with an empty argument.
				Dialog dialog = new Dialog(this);
		        dialog.setTitle(R.string.action_info);
                dialog.setContentView(R.layout.dialog_info);
				dialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m.mGoToGooglePlay();
					}
				});
				 dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m.mGoToGooglePlayDeveloper();
						}
					});
				 dialog.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m.mSendMail("");
						}
					});
				dialog.show();
			}
            /*
             * Настройки
             */
            if (id == R.id.action_settings) {
                Intent i = new Intent(this, Prefs.class);
                startActivity(i);
            }
            /*
             * Ссылка в Google Play
             */
            if (id == R.id.Review) {
                m.mGoToGooglePlay();
            }
			// Items handled above still go on to the superclass, and its return value becomes the
			// result; only the Up arrow returns true without calling it.
			result = super.onOptionsItemSelected(item);
		}
    	
		return result;
	}
	
	
	/**
	 * Метод перевода из любой системы счисления в десятичную
	 * 
	 * @param enterNumber - Исходное число
	 * @param SS - Система числисления, в которой это число (от 2 до 36)
	 * @return Результат перевода числа, представленный в виде десятичного числа
	 */
	private Double fromXto10(String enterNumber, int SS) {
		// start is minus the number of fractional digits, so the exponent runs from
		// -fractionDigits up to integerDigits - 1. For "1A.3" in base 16, start is 2 - 4 + 1 = -1,
		// and the digits "1A3" give 3·16^-1 + 10·16^0 + 1·16^1 = 26.1875. A trailing point, as in
		// "12.", gives start 0.
		int start = 0;
		if (enterNumber.indexOf(".") != -1) { // Если число нецелочисленное 
			start = enterNumber.indexOf(".") - enterNumber.length() + 1; 
			enterNumber = enterNumber.replace(".",""); // Убираем точку
		}
		char mSymbol; // Текущий символ в числе
		int chislo; // Его цифровой эквивалент
		int l = enterNumber.length(); // Длина исходного числа
		
		Double Out10 = 0.0; // Переменные: Число в десятичной СС;

		/*
		 * Переводим число
		 * Цикл
		 * 		1. Получаем текущий символ
		 * 		2. Переводим его в цифровой эквивалент
		 * 		3. Возводим СС в степень, которая равна номеру розряда и умножаем на найденное число
		 * 		4. Числу в десятиричной СС присваиваем результат сложения
		 */
		for (int i = start;  i < (l + start); i++) {	
			// The exponent i picks character l - 1 - i + start, so the lowest exponent meets the
			// last digit. DIGITS is in ascending character order, as binarySearch requires, and
			// each digit's index is its value. A character missing from the table would give a
			// negative index, which qCheckEnterNumber rules out first.
			mSymbol = enterNumber.charAt(l - 1 - i + start);
			chislo = Arrays.binarySearch(DIGITS, mSymbol);
			Out10 = Out10 + Math.pow(SS, i) * chislo;
		}
		return Out10;
	}
	
	
	/*
	 * Метод перевода из десятиричной системы счисления в любую другую
	 * 
	 * @param Double-число для перевода;
	 * @param SS - Система числисления, в которую нужно перевести (от 2 до 36);
	 * @return Результат перевода числа, представленный в виде строки;
	 */
    private String from10toX(Double answerNumber, int SS) {
        // Converts the integer and fractional parts separately: the integer part by repeated
        // division, and the fraction by repeated multiplication for exactly ten digits.
        DecimalFormat format = new DecimalFormat("#.##########", new DecimalFormatSymbols(Locale.US));
        // The format keeps at most ten fractional digits and no exponent, and writes a point
        // whatever the device's locale, so the split on "." below works.
        String answerNumberString = format.format(answerNumber); // Строка-число для перевода
        // A whole number formats without a point, so ".0" is added and the split below always
        // finds one: 5 becomes "5.0", with integer part "5" and fraction "0".
        if (answerNumberString.indexOf(".") == -1) {
            answerNumberString = answerNumberString+".0";
        }
        String answerNumberCelaya, answerNumberDrob; // Целая и дробная части числа
        answerNumberCelaya = answerNumberString.substring(0, answerNumberString.indexOf("."));
        answerNumberDrob = answerNumberString.substring(answerNumberString.indexOf(".") + 1, answerNumberString.length());
        String mAnswer = ""; // Ответ, представленный в виде строки
        /*
         * Если целая часть больше Integer.MAX_VALUE, то возвращаем ошибку (число слишком большое)
         * Division by zero gives infinity or NaN, which is not a number either.
         */
        if (answerNumber.isInfinite() || answerNumber.isNaN() || Double.valueOf(answerNumberCelaya) > Integer.MAX_VALUE) {
            return "Error";
        }
        // The test above keeps the integer part within int range, and onClick passes only
        // non-negative values, so this parse and the DIGITS indexing below stay in range.
        Integer answerNumberC = Integer.valueOf(answerNumberCelaya); // Создаем целое число, в которое помещаем целую часть
        /*
         *   Blok 1    Приведение целой части в выбранную СС
         */
        while (answerNumberC > SS - 1) {
            int bufChislo = answerNumberC % SS; // Остаток от деления на основание СС
            mAnswer = DIGITS[bufChislo] + mAnswer; // Переводим это в символ и добавляем его в начало строки
            answerNumberC = answerNumberC / SS;
        }
        // Добавляем первую цифру
        mAnswer = DIGITS[answerNumberC] + mAnswer;
        /*
         *  Blok 2    Приведение дробной части в выбранную СС
         */
        Double b = Double.valueOf("0." + answerNumberDrob); // Число для дробной части
        String answerFraction = "";
        Integer bufNumber;
        for (int i = 0; i < 10; i++) {
            b = b * SS;
            bufNumber = (int) (b / 1.0);
            answerFraction = answerFraction + ((bufNumber > 9) ? (char) (bufNumber + 55) : String.valueOf(bufNumber));
            b = b % 1;
        }
        /*
         * Убираем 0 в конце
         */
        int i = answerFraction.length();
        while (i > 0) {
            if (answerFraction.charAt(i - 1) == '0') {
                answerFraction = answerFraction.substring(0, i - 1);
                i--;
            } else {
                if (i == 10) {
                    answerFraction = answerFraction + "...";
                }
                break;
            }
        }
        // An all-zero fraction leaves an empty string. "0" keeps the result in
        // integer-point-fraction form, which onClick trims back to the integer, so 5 in base 2
        // comes out as "101".
        if (answerFraction.length() == 0) answerFraction = "0";  // Если после прохождения не осталось цифр, то дробная часть - 0
        String mFraction = "." + answerFraction; // Добавляем точку и дробную часть к целой части
        mAnswer = mAnswer + mFraction;
        return mAnswer;
    }
	/**
	  * Метод всплывающего меню
	  */
	private void showPopupMenu(final View v) { 
		  // In basic mode the group menugroup2 is removed before the popup is shown, so only the
		  // remaining bases can be chosen.
		  PopupMenu popupMenu = new PopupMenu(this, v);
		  popupMenu.inflate(R.menu.popupmenu);
          if (!m.qGetExtendedMode()) {
		  	popupMenu.getMenu().removeGroup(R.id.menugroup2);
		  }
          popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	         @Override
	         public boolean onMenuItemClick(MenuItem item) {
        	  ((Button)v).setText(item.getTitle());
        	  // Обновляем клаву
        	       if (v == buttonSS1) {
        	            // The picked title becomes the button label. The keyboard is refreshed
        	            // only when the matching field has focus, because it always shows the
        	            // focused field's base; the answer base needs no refresh.
        	            if (editTextFirst.isFocused())	qRefreshKeyBoard(Integer.valueOf(buttonSS1.getText().toString()));
        	       }
        	       if (v == buttonSS2) {
        	            if (editTextSecond.isFocused()) qRefreshKeyBoard(Integer.valueOf(buttonSS2.getText().toString()));
        	       }
	 	           return true;
	 	        }   
          });  
          popupMenu.show(); // Показываем меню
	}
	
	
	/**
	 * Button i is enabled only when i is below the base, so base 8 leaves buttons 0 to 7 active,
	 * and a base of 16 or more enables all sixteen.
	 */
	public void qRefreshKeyBoard(Integer SS) {
		for (int i = 0; i <= 15 ; i++) {
            findViewById(getResources().getIdentifier("button"+i, "id", 
            		  getPackageName())).setEnabled((i < SS) ? true : false);
		}
	}
	
	/*
	 * Проверка: правильно ли введено число
	 */
	private boolean qCheckEnterNumber (String enterNumber, Integer SS) {
        // Returns false after a toast, and for bad characters also writes error_4 into the answer
        // field; an empty string gets only the toast. Input must be upper case, because lower-case
        // letters fail the character test below.
        Integer mNumberPoints = 0; // количество точек в числе
        if (enterNumber.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            return false;
        }
        for (int i = 0; i < enterNumber.length(); i++) {
            char mSymbol = enterNumber.charAt(i); // Получаем текущий символ
            /*
             * Если получаем символ, который не является символом от 0 до 9, от A до Z или .
             * То выводим ошибку
             */
            if ((mSymbol < '0' || mSymbol > '9') && (mSymbol < 'A' || mSymbol > 'Z') && mSymbol != '.') {
                Toast.makeText(this, getResources().getString(R.string.error_6), Toast.LENGTH_SHORT).show();
                qShowResult(getResources().getString(R.string.error_4));
                return false;
            }
            /*
             * Проверка на ошибки
             * Если .
             *      1. Проверяем на количество точек. Если их больше 1, то ошибка
             * Иначе
             *      1. Переводим текущий символ в его цифровой эквивалент
             *      2. Если полученный символ больше основания Исходной СС, то ошибка
             */
            if (mSymbol == '.') {
                //В вещественном числе не более 1 точки
                mNumberPoints++;
                // Only the number of points is checked, so a lone "." or a trailing point passes
                // and is handled by the solve step.
                if (mNumberPoints > 1) {
                    Toast.makeText(this, getResources().getString(R.string.error_5), Toast.LENGTH_SHORT).show();
                    qShowResult(getResources().getString(R.string.error_4));
                    return false;
                }
            } else {
                // Переводим текущий символ в его цифровой эквивалент
                int chislo = (mSymbol >= 'A')                   //Если число является символом
                        ? (mSymbol - 55)                        //Ищем его цифровой эквивалент
                        : Integer.parseInt(String.valueOf(mSymbol)); // иначе просто из строки в Integer
                if (chislo >= SS) {
                    Toast.makeText(this, getResources().getString(R.string.error_3), Toast.LENGTH_SHORT).show();
                    qShowResult(getResources().getString(R.string.error_4));
                    return false;
                }
            }
        }
	return true;
	}
	
	/*
	 * Метод вывода ответа
	 * @param - Ответ
	 */
	private void qShowResult(String text) {
		// Answers and error texts both go into the answer field through this method.
		editTextAnswer.setText(text);
	}

    // Метод, обрабатывающий изменение настроек
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Если изменилась тема
        if (key.equals("sThemeNumber")) {
            // Reapplies the theme or the shadow whenever the stored value changes, either from
            // this activity or from another screen. qChangeTheme and qShowShadow write back the
            // value they are given, which here is the one already stored.
            qChangeTheme(sharedPreferences.getString(key, "0"));
        }
        // Если изменились тени
        if (key.equals("sShow_shadow")) {
            qShowShadow(sharedPreferences.getBoolean(key, true));
        }
        // Если изменилась расширенность
        if (key.equals("sExtendedCheck")) {
            // The mode comes from Methods, and the whole layout is rebuilt from it the same way
            // the menu toggle does, including the base reset for basic mode.
            Boolean isExtended = m.qGetExtendedMode();
            // The check mark follows the setting wherever it was changed, so the menu item
            // toggles from the current mode.
            if (menu2 != null) menu2.findItem(R.id.extended_check).setChecked(isExtended);
            editTextFirst.setText("");
            editTextSecond.setText("");
            editTextAnswer.setText("0");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) getSupportActionBar().setSubtitle(isExtended ? R.string.subtitle_extended : R.string.subtitle_based); // Устанавливаем подзаголовок
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyBoard.setVisibility(isExtended ? View.INVISIBLE : View.VISIBLE);
            buttonSolve.setVisibility(isExtended ? View.VISIBLE : View.GONE);
            if (isExtended) {
                editTextFirst.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                editTextSecond.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                imm.showSoftInput(editTextFirst, InputMethodManager.SHOW_IMPLICIT);
                editTextFirst.requestFocus();
                editTextFirst.setEnabled(true);
                editTextSecond.setEnabled(true);
            } else {
                imm.hideSoftInputFromWindow(editTextFirst.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(editTextSecond.getWindowToken(), 0);
                if (Integer.valueOf(buttonSS1.getText().toString()) > 16) {
                    buttonSS1.setText("10");
                }
                if (Integer.valueOf(buttonSS2.getText().toString()) > 16) {
                    buttonSS2.setText("16");
                }
                editTextFirst.setInputType(InputType.TYPE_NULL);
                editTextSecond.setInputType(InputType.TYPE_NULL);
                editTextFirst.requestFocus();
                // The first field has just taken focus, so the keyboard is limited to that field's
                // base.
                qRefreshKeyBoard(Integer.valueOf(buttonSS1.getText().toString()));
            }
        }
    }

    /**
     * Метод смены темы
     * @param number - Номер темы
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void qChangeTheme(String number) {
        // Each resource is looked up by a name built from the theme number, such as "color" +
        // number + "_1". Every theme number needs the full set of color, drawable, style and bool
        // entries, because a missing name gives identifier 0 and loading that id fails.
        Context context = getApplication();         // Вызов контекста
        String pName = context.getPackageName();    // Имя пакета
        Resources mRes = context.getResources();    // Вызов системных ресурсов
        /*
         * Константные компоненты
         */
        EditText editTextFirst = (EditText) findViewById(R.id.editText);
        EditText editTextSecond = (EditText) findViewById(R.id.editText3);
        LinearLayout editTextFirstBack = (LinearLayout) findViewById(R.id.firstBack);
        LinearLayout editTextSecondBack = (LinearLayout) findViewById(R.id.secondBack);
        Button buttonSS1 = (Button) findViewById(R.id.buttonSS_1);
        Button buttonSS2 = (Button) findViewById(R.id.buttonSS_2);
        Button buttonSS3 = (Button) findViewById(R.id.buttonSS_Answer);
        LinearLayout operButtons = (LinearLayout) findViewById(R.id._3_1);
        EditText editTextAnswer = (EditText) findViewById(R.id.editText4);
        LinearLayout editTextAnswerBack = (LinearLayout) findViewById(R.id._5);
        Button buttonAnswer = (Button) findViewById(R.id.button28);
        /*
         * Меняем фоны и цвета элементов
         */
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
        // Resets the operation to addition and recolors the four operation buttons;
        // qChangeOperation reads the theme number from prefs, which this method updates only at
        // its end.
        qChangeOperation(0);
        operButtons.setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_3", "color", pName)));
        editTextAnswer.setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_7", "color", pName)));
        editTextAnswerBack.setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_6", "color", pName)));
        findViewById(R.id.extended_buttons).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_8", "color", pName)));
        buttonAnswer.setBackgroundResource(mRes.getIdentifier("button_extended_selector" + number, "drawable", pName));
        buttonAnswer.setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_11", "color", pName)));
        // Цикл изменения основных кнопок
        for (int i = 0; i <= 15; i++) {
            Button button = (Button) findViewById(mRes.getIdentifier("button" + i, "id", pName));
            // Настройка стандартных свойств кнопок клавиатуры
            button.setBackgroundResource(mRes.getIdentifier("button_number_selector" + number, "drawable", pName));
            // setTextAppearance also sets a text size, so the landscape size of 20 is applied
            // after it.
            button.setTextAppearance(context, mRes.getIdentifier("myStyle_button_number" + number, "style", pName));
            if (mRes.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                button.setTextSize(20);
            }
        }
        findViewById(R.id.imageButton).setBackgroundResource(mRes.getIdentifier("button_operation_selector" + number, "drawable", pName));
        findViewById(R.id.button48).setBackgroundResource(mRes.getIdentifier("button_operation_selector" + number, "drawable", pName));
        findViewById(R.id.button49).setBackgroundResource(mRes.getIdentifier("button_operation_selector" + number, "drawable", pName));
        findViewById(R.id.button50).setBackgroundResource(mRes.getIdentifier("button_operation_selector" + number, "drawable", pName));
        ((ImageButton) findViewById(R.id.imageButton)).setColorFilter(mRes.getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
        ((Button) findViewById(R.id.button48)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
        ((Button) findViewById(R.id.button49)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
        ((Button) findViewById(R.id.button50)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_22", "color", pName)));
        findViewById(R.id.Separator).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_13", "color", pName)));
        findViewById(R.id.stroke1).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke" + number + "_1", "color", pName)));
        findViewById(R.id.stroke2).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke" + number + "_2", "color", pName)));
        findViewById(R.id.stroke3).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke" + number + "_3", "color", pName)));
        findViewById(R.id.stroke4).setBackgroundColor(mRes.getColor(mRes.getIdentifier("mainStroke" + number + "_4", "color", pName)));
        // Each theme brings its own shadow setting, which is shown and stored here; onCreate puts
        // the user's saved setting back after this call.
        qShowShadow(mRes.getBoolean(mRes.getIdentifier("shadow_" + number, "bool", pName)));
        // The stored number is what qChangeOperation and the next onCreate read.
        SharedPreferences.Editor ed2 = prefs.edit();
        ed2.putString("sThemeNumber", number);
        ed2.apply();
    }

    // Отображение теней
    private void qShowShadow(Boolean show) {
        // INVISIBLE hides the four frames but keeps their space, so the rest of the layout does
        // not move. The choice is stored at once.
        findViewById(R.id.frameLayout).setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.frameLayout2).setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.frameLayout3).setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.frameLayout4).setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
        SharedPreferences.Editor ed0 = prefs.edit();
        ed0.putBoolean("sShow_shadow", show);
        ed0.apply();
    }

    private void qChangeOperation (Integer op) {
        // All four operation buttons are first made transparent with hint-color text, and then the
        // chosen one is painted with the theme's field background and text colors. An op outside 0
        // to 3 leaves all four unmarked, and onClick then treats it as addition.
        String number = prefs.getString("sThemeNumber", "0");
        Context context = getApplication();         // Вызов контекста
        String pName = context.getPackageName();    // Имя пакета
        Resources mRes = context.getResources();    // Вызов системных ресурсов
        operation = op;
        findViewById(R.id.button24).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.button25).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.button26).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.button27).setBackgroundColor(Color.TRANSPARENT);
        // Кнопка +
        ((Button) findViewById(R.id.button24)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
        // Кнопка -
        ((Button) findViewById(R.id.button25)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
        // Кнопка *
        ((Button) findViewById(R.id.button26)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
        // Кнопка /
        ((Button) findViewById(R.id.button27)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_2", "color", pName)));
        switch (op) {
            case 0:
                findViewById(R.id.button24).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));
                ((Button) findViewById(R.id.button24)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
                operation = 0;
                break;
            // Выбираем операцию вычитания (единичная)
            case 1:
                findViewById(R.id.button25).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));
                ((Button) findViewById(R.id.button25)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
                operation = 1;
                break;
            case 2:
                findViewById(R.id.button26).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));
                ((Button) findViewById(R.id.button26)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
                operation = 2;
                break;
            // Выбираем операцию деления (тройка)
            case 3:
                findViewById(R.id.button27).setBackgroundColor(mRes.getColor(mRes.getIdentifier("color" + number + "_0", "color", pName)));
                ((Button) findViewById(R.id.button27)).setTextColor(mRes.getColor(mRes.getIdentifier("color" + number + "_1", "color", pName)));
                operation = 3;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so this activity stops receiving preference
        // changes once it is destroyed.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes with the same right-slide animation as the Up arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
    }
}
