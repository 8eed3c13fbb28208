package com.galrorix.sscalc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Активность для отображения решения перевода между сс
 */
public class Activity_Solution extends ActionBarActivity {

    SharedPreferences sPref;    //файл настроек
    String EnterNumber;         //входное число
    Integer Enter10, SS, OutSS; //промежуточное десятичное число и системы счисления
    Integer l, chislo, chislo2; //счёт и текущее число
    int Out10;                  //значение в десятичной с/с
    TextView textView6, textView7;  //ответ и перевод в десятичную
    String mAnswer = "";            //ответ

    //интерфейс программы
    LinearLayout _0;
    LinearLayout _1;
    LinearLayout _2;
    LinearLayout _3;
    LinearLayout _4;    //поле для деления на новое основание
    LinearLayout _5;    //вывод дробной части
    LinearLayout _6;    //вывод дробной части
    LinearLayout _7;    //вывод дробной части
    LinearLayout _8;    //вывод дробной части
    LinearLayout _9;

    // Реклама
    private AdView adView;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision);

        // Create an ad
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.SMART_BANNER);

        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
        layout.addView(adView);

        // Create an ad request.
        final AdRequest adRequest = new AdRequest.Builder().build();

        // Show the ad layout once the ad is loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // adLayout becomes visible only once a banner has loaded, so nothing empty takes
                // up space before then.
                findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
          }
        });

        // Load the adView with the ad request.
        adView.loadAd(adRequest);

        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

        // Show the interstitial as soon as it is loaded.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        // Load the interstitial with the ad request.
        interstitial.loadAd(adRequest);

        //включение кнопки "домой"
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sPref = MainActivity.prefs;                  //загрузка настроек

        _0 = (LinearLayout)findViewById(R.id._0);
        _1 = (LinearLayout)findViewById(R.id._1);
        _2 = (LinearLayout)findViewById(R.id._2);
        _3 = (LinearLayout)findViewById(R.id._3);
        _4 = (LinearLayout)findViewById(R.id._4);
        _5 = (LinearLayout)findViewById(R.id._5);  //вывод дробной части
        _6 = (LinearLayout)findViewById(R.id._6);  //вывод дробной части
        _7 = (LinearLayout)findViewById(R.id._7);  //вывод дробной части
        _8 = (LinearLayout)findViewById(R.id._8);  //вывод дробной части
        _9 = (LinearLayout)findViewById(R.id._9);
        textView6 = (TextView)findViewById(R.id.textView6); //вывод 1
        textView7 = (TextView)findViewById(R.id.textView7); //вывод 2

        //получение данных
        Intent intent = getIntent(); //запрос данных от главной формы
        // Key1 to Key3 must all be present. A missing Key2 or Key3, or one that isn't a number,
        // makes parseInt throw. A missing Key1 makes the indexOf below throw a
        // NullPointerException.
        EnterNumber = intent.getStringExtra("Key1"); //ввод числа
        String fullNumber = intent.getStringExtra("Key1"); //ввод числа (исходное)
        SS = Integer.parseInt(intent.getStringExtra("Key2"));   //исходная с/с
        OutSS = Integer.parseInt(intent.getStringExtra("Key3")); //выходная с/с

        //настройки тени
        qShowShadow();

        String mDrob = "";
        Boolean isFraction = false;

        //показ дробной части если она есть
        if(fullNumber.indexOf(".") != -1)   //проверка дробной части
        {
            // The integer and fractional parts are split at the first '.'. EnterNumber keeps the
            // integer part for the base-SS expansion, and fullNumber keeps the full input for
            // display.
            EnterNumber = fullNumber.substring(0, fullNumber.indexOf("."));
            //взятие дробной части
            mDrob = fullNumber.substring(fullNumber.indexOf(".") + 1, fullNumber.length());
            isFraction = true;
        }
        else    //если дробной части нет - спрятать тени и поля дробной части
        {
            // Without a fractional part, the fraction steps _5 to _8 and their shadows are hidden.
            // The hidden blocks are shown again only if their step applies.
            _5.setVisibility(View.GONE);
            _6.setVisibility(View.GONE);
            findViewById(R.id.shadow3).setVisibility(View.INVISIBLE);
            findViewById(R.id.shadow13).setVisibility(View.INVISIBLE);

            _7.setVisibility(View.GONE);
            _8.setVisibility(View.GONE);
            findViewById(R.id.shadow4).setVisibility(View.INVISIBLE);
            findViewById(R.id.shadow14).setVisibility(View.INVISIBLE);
        }

        // An input that starts with '.' leaves the integer part empty, so l is 0, the sum loop is
        // skipped and Out10 stays 0.
        l = EnterNumber.length(); //длина строки для перевода из десятичной

        //если вводится десятичное число
        if(SS == 10)
        {
            _1.setVisibility(View.GONE);    //спрятать шаг 1
            _2.setVisibility(View.GONE);
            findViewById(R.id.shadow0).setVisibility(View.INVISIBLE);   //спрятать тень у шага 1
            findViewById(R.id.shadow10).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.textViewStep2)).setText(getString(R.string.step1)); //переименовать шаг 2 в 1
            _5.setVisibility(View.GONE);
            _6.setVisibility(View.GONE);
            findViewById(R.id.shadow3).setVisibility(View.INVISIBLE);
            findViewById(R.id.shadow13).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.textViewStep4)).setText(getString(R.string.step2));
            //без дробной части остаётся только решение
            if(fullNumber.indexOf(".") == -1)
                ((TextView)findViewById(R.id.textViewStep2)).setText(getString(R.string.solution));
        }

        //если выводится десятичное число
        if(OutSS == 10)
        {
            _3.setVisibility(View.GONE);    //спрятать шаг 3
            _4.setVisibility(View.GONE);
            findViewById(R.id.shadow1).setVisibility(View.INVISIBLE);
            findViewById(R.id.shadow11).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.textViewStep1)).setText(getString(R.string.step1)); //переименовать в шаг 1
            _7.setVisibility(View.GONE);
            _8.setVisibility(View.GONE);
            findViewById(R.id.shadow4).setVisibility(View.INVISIBLE);
            findViewById(R.id.shadow14).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.textViewStep3)).setText(getString(R.string.step2));
            //без дробной части остаётся только решение
            if(fullNumber.indexOf(".") == -1)
                ((TextView)findViewById(R.id.textViewStep1)).setText(getString(R.string.solution));
        }

        //строки ввода с подскриптом
        Spanned enter = new SpannableString(Html.fromHtml("(" + fullNumber + ")<sub><small>" + SS.toString() + "</small></sub> = (???)<sub><small>" + OutSS.toString() + "</small></sub>"));
        ((TextView)findViewById(R.id.textView0)).setText(enter);

        ((TextView)findViewById(R.id.textView2)).setText(getString(R.string.step1_extended, SS));
        ((TextView)findViewById(R.id.textView4)).setText(getString(R.string.step2_extended, OutSS));
        ((TextView)findViewById(R.id.textView101)).setText(getString(R.string.step3_extended, SS));
        ((TextView)findViewById(R.id.textView103)).setText(getString(R.string.step4_extended, OutSS));


        //авторасчёт в десятичную
        Out10 = 0;

        Spanned reshenieExtend;
        reshenieExtend = new SpannableString(Html.fromHtml(" = "));

        Spanned expansion;
        expansion = new SpannableString(Html.fromHtml("(" + EnterNumber + ")<sub><small>" + SS.toString() + "</small></sub> = "));

        Spannable mSpan;
        Spannable reshenieE;

        //вычисление расчёта
        for(int i = 0; i < l; i++)
        {
            // Digits are read from the right, so i is the power of SS for this digit. For "1A" in
            // base 16, i=0 takes 'A' (10·16⁰) and i=1 takes '1' (1·16¹), so Out10 is 26.
            char mSymbol = EnterNumber.charAt(l - i - 1);   //получение текущего символа в строке

            //буквам с номера 10 присваиваются соответствующие символы
            if(mSymbol >= 'A')
                chislo = mSymbol - ('A' - 10);
            else    //цифры получают своё значение
                chislo = Integer.parseInt(String.valueOf(mSymbol));

            //вывод решения раздельно
            if(i == l - 1) { //если последний символ в строке
                //вывод десятичного значения в степени
                mSpan = new SpannableString(Html.fromHtml(chislo.toString() + "·" + SS.toString() + "<small><sup>" + String.valueOf(i) + "</sup></small> "));
                expansion = (Spanned) TextUtils.concat(expansion, mSpan);


                reshenieE = new SpannableString(Html.fromHtml(chislo * (int) Math.round(Math.pow(SS, i)) + " "));
                reshenieExtend = (Spanned) TextUtils.concat(reshenieExtend, reshenieE);
            }
            else {      //если не последний, то ставится знак "+"
                //вывод десятичного значения в степени
                mSpan = new SpannableString(Html.fromHtml(chislo.toString() + "·" + SS.toString() + "<small><sup>" + String.valueOf(i) + "</sup></small> + "));
                expansion = (Spanned) TextUtils.concat(expansion, mSpan);

                reshenieE = new SpannableString(Html.fromHtml(chislo * (int) Math.round(Math.pow(SS, i)) + " + "));
                reshenieExtend = (Spanned) TextUtils.concat(reshenieExtend, reshenieE);
            }

            // The power goes through Math.pow as a double and is rounded before the int cast, so
            // the digit weight is a whole number. Out10 is an int, so a long input in a high base
            // can overflow and wrap silently.
            Out10 += chislo * (int)Math.round(Math.pow(SS, i));
        }
        Spanned enterStroka = (Spanned) TextUtils.concat(expansion, reshenieExtend);    //строка вывода для шага 2

        mSpan = new SpannableString(Html.fromHtml(" = (" + String.valueOf(Out10) + ")<sub><small>10</small></sub>"));
        enterStroka = (Spanned) TextUtils.concat(enterStroka, mSpan);


        //если символы ввода равны нулю, то действие бесполезно и вместо шагов - надпись "решение"
        if(Out10 == 0) {
            _1.setVisibility(View.GONE);    //спрятать шаг 1
            _2.setVisibility(View.GONE);
            _3.setVisibility(View.GONE);    //спрятать шаг 3
            _4.setVisibility(View.GONE);
            findViewById(R.id.shadow0).setVisibility(View.INVISIBLE);   //спрятать тени
            findViewById(R.id.shadow1).setVisibility(View.INVISIBLE);
            findViewById(R.id.shadow10).setVisibility(View.INVISIBLE);
            findViewById(R.id.shadow11).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.textViewStep3)).setText(getString(R.string.step1));    //шаг 3 - шаг 1
            ((TextView)findViewById(R.id.textViewStep4)).setText(getString(R.string.step2));    //шаг 4 - шаг 2
            //если исходно десятичное, то выводится только решение
            if(SS == 10)
                ((TextView)findViewById(R.id.textViewStep4)).setText(getString(R.string.solution));
            //если выходно десятичное, то выводится только решение
            if(OutSS == 10)
                ((TextView)findViewById(R.id.textViewStep3)).setText(getString(R.string.solution));
        }

        textView7.setText(enterStroka);


        //деление на новое основание
        Enter10 = Out10;
        // Repeated division by OutSS. Each pass adds one row (quotient : base, remainder, digits
        // so far) to _4, and stops once Enter10 is a single digit in OutSS. For 26 into base 2:
        // 26→13 r0, 13→6 r1, 6→3 r0, 3→1 r1, leaving Enter10=1.
        while (Enter10 > OutSS - 1) {
            // Строка из трёх колонок:
            LinearLayout l0 = new LinearLayout(this);
            // Укажем, что каждый дочерний элемент LinearLayout должен
            // отображаться в ряд:
            l0.setOrientation(LinearLayout.HORIZONTAL);


            // Добавим текст в макет
            TextView txt1 = new TextView(this);
            txt1.setGravity(Gravity.LEFT);
            txt1.setText(Enter10.toString() + " : " + OutSS);
            txt1.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 7);
            txt1.setLayoutParams(param1);
            l0.addView(txt1);

            chislo2 = Enter10 % OutSS;     //остаток от деления

            Spannable mSpan2;
            mSpan2 = new SpannableString(chislo2.toString());
            mSpan2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView txt2 = new TextView(this);
            txt2.setGravity(Gravity.CENTER_HORIZONTAL);
            txt2.setText(mSpan2);
            txt2.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5);
            txt2.setLayoutParams(param2);
            l0.addView(txt2);

            // Remainders come out least significant first, so each one is put in front of mAnswer.
            // Values 10 and above become letters from 'A', the inverse of the parsing above.
            if(chislo2 > 9)
            //если число встретилось первое - ставим его в начало
            mAnswer = (char)(chislo2 + ('A' - 10)) + mAnswer;
            else
            //если число встретилось первое - ставим его в начало
            mAnswer = chislo2 + mAnswer;

            Spannable mSpan3 = new SpannableString(mAnswer);
            // Only the first character is bolded, which is the digit just added in front.
            mSpan3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView txt3 = new TextView(this);
            txt3.setGravity(Gravity.RIGHT);
            txt3.setText(mSpan3);
            txt3.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 12);
            txt3.setLayoutParams(param3);
            l0.addView(txt3);

            // The quotient is updated after the row is built, so the row shows the dividend before
            // this division.
            Enter10 = Enter10 / OutSS;  //делим нацело
            float scale = this.getResources().getDisplayMetrics().density;
            int dpixels = (int) (10 * scale + 0.5f);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
            rowParams.setMargins(dpixels, 0, dpixels, 0);
            // Добавим макет в основной макет:
            _4.addView(l0, rowParams);
        }
        // The last quotient, below OutSS, becomes the leading digit. When Out10 is 0 the loop
        // never runs and mAnswer is just "0".
        if(Enter10 > 9) {
            //если число меньше разделить нельзя, то оно само первое
            mAnswer = (char)(Enter10 + ('A' - 10)) + mAnswer;
        }
        else
            //если число встретилось первое - ставим его в начало
            mAnswer = Enter10 + mAnswer;


        //если написана дробная часть, то решение выглядит следующим образом
        if(isFraction)
        {
            //строка для решения
            Spanned enterStroka3;
            enterStroka3 = new SpannableString(Html.fromHtml("(0." + mDrob + ")<sub><small>" + SS.toString() + "</small></sub> = "));

            //counter - то, что отдельно от E, т.к. i = 0 в самом начале и для дробной части не подходит
            Integer counter = 0;
            int l2 = mDrob.length(); //количество итераций - длина ввода
            Double a = 0.0;

            // The fractional digits are read left to right, and digit i has weight SS^-(i+1).
            // counter is always i+1 at the point of use. For ".8" in base 16: 8·16⁻¹ = 0.5.
            for(int i = 0; i < l2; i++)
            {
                char mSymbol = mDrob.charAt(i);   //получение текущего символа в строке

                Integer chislo3;
                //буквам с номера 10 присваиваются соответствующие символы
                if(mSymbol >= 'A')
                    chislo3 = mSymbol - ('A' - 10);
                else    //цифры получают своё значение
                    chislo3 = Integer.parseInt(String.valueOf(mSymbol));

                counter ++;

                //вывод решения раздельно
                if(i == l2 - 1) { //если последний символ в строке
                    mSpan = new SpannableString(Html.fromHtml(chislo3.toString() + "·" + SS.toString() + "<small><sup> -" + String.valueOf(i + 1) + "</sup></small> "));
                    enterStroka3 = (Spanned) TextUtils.concat(enterStroka3, mSpan);
                }
                else {      //если не последний, то ставится знак "+"
                    mSpan = new SpannableString(Html.fromHtml(chislo3.toString() + "·" + SS.toString() + "<small><sup> -" + String.valueOf(i + 1) + "</sup></small> + "));
                    enterStroka3 = (Spanned) TextUtils.concat(enterStroka3, mSpan);
                }

                // The fraction is summed as a double, so fractions in bases other than powers of 2
                // are approximations. The text of a in the step comes from Double.toString and may
                // show rounding error or exponent form.
                a += chislo3 * Math.pow(SS, -counter);
            }
            String fractionIn10 = BigDecimal.valueOf(a).toPlainString();
            mSpan = new SpannableString(Html.fromHtml(" = (" + a + ")<sub><small>10</small></sub>"));
            enterStroka3 = (Spanned) TextUtils.concat(enterStroka3, mSpan);

            ((TextView)findViewById(R.id.textView102)).setText(enterStroka3);


            //если вывод десятичной дроби, то просто вывод ответа
            if(OutSS == 10)
            {
                // For decimal output the part after the leading "0" of a, written out without an
                // exponent, is kept. This assumes a < 1, so its string starts with "0.". For 0.5
                // this gives ".5".
                mDrob = fractionIn10.substring(1, fractionIn10.length());
            }
            else {      //иначе делом дальше
                Double b = a;
                String fractionDigits = "";

                int i = 0;
                //не более 10 знаков дробной части
                while(i < 10) {
                    Double bAtStart = b;
                    // Строка из трёх колонок:
                    LinearLayout l8 = new LinearLayout(this);
                    // Укажем, что каждый дочерний элемент LinearLayout должен
                    // отображаться в ряд:
                    l8.setOrientation(LinearLayout.HORIZONTAL);


                    //расчётные строки
                    String stepText = "";
                    String productText = "";
                    // DecimalFormat is given the US symbols, so it writes '.' as the decimal
                    // separator in any locale; the bold span further down looks for '.' when it is
                    // placed.
                    DecimalFormat df1 = new DecimalFormat("0.0###", new DecimalFormatSymbols(Locale.US));
                    //не более 4 знаков после запятой
                    stepText = OutSS + " · " + df1.format(b) + " = ";
                    productText = df1.format(b * OutSS);

                    Spannable mSpan3;
                    mSpan3 = new SpannableString(productText);
                    // Bolds the integer part of the product, which is the digit taken in this
                    // step. This relies on the '.' that df1's US symbols write.
                    mSpan3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, productText.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Добавим текст в макет
                    TextView txt1 = new TextView(this);
                    txt1.setGravity(Gravity.LEFT);
                    txt1.setText(TextUtils.concat(stepText, mSpan3));
                    txt1.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 12);
                    txt1.setLayoutParams(param1);
                    l8.addView(txt1);

                    b = b * OutSS;
                    // Truncating toward zero gives the integer part, because b is never negative.
                    Integer digit = (int)(b / 1);

                    Spannable digitSpan;
                    if(digit > 9)
                        digitSpan = new SpannableString(String.valueOf((char)(digit + ('A' - 10))));
                    else
                        digitSpan = new SpannableString(String.valueOf(digit));
                    digitSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, digitSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextView txt2 = new TextView(this);
                    txt2.setGravity(Gravity.CENTER_HORIZONTAL);
                    txt2.setText(digitSpan);
                    txt2.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5);
                    txt2.setLayoutParams(param2);
                    l8.addView(txt2);

                    if (digit > 9)
                        fractionDigits += (char) (digit + ('A' - 10));
                    else
                        fractionDigits += String.valueOf(digit);

                    // Keeps only the fractional part for the next step. Once it reaches 0, later
                    // steps only add '0' digits, and those are trimmed below.
                    b = b % 1;

                    Spannable mSpan2 = new SpannableString(fractionDigits);
                    mSpan2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), fractionDigits.length() - 1, fractionDigits.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextView txt3 = new TextView(this);
                    txt3.setGravity(Gravity.RIGHT);
                    txt3.setText(mSpan2);
                    txt3.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 8);
                    txt3.setLayoutParams(param3);
                    l8.addView(txt3);

                    float scale = this.getResources().getDisplayMetrics().density;
                    int dpixels = (int) (10 * scale + 0.5f);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    // The last row that gets shown also has a bottom margin. That is either the
                    // row that brings b to 0 or the tenth row.
                    if (b != 0 && i != 9)
                        rowParams.setMargins(dpixels, 0, dpixels, 0);
                    else
                        rowParams.setMargins(dpixels, 0, dpixels, dpixels);
                    // A row is only added to the layout if b was non-zero when the step started,
                    // so the trailing zero steps stay hidden. The digit is still added to
                    // fractionDigits.
                    if (bAtStart != 0)
                        _8.addView(l8, rowParams);

                    i++;
                }
                //обрезка 00000000 в конце
                int length = fractionDigits.length();
                // Удаляем нули в конце
                while (length > 0 && fractionDigits.charAt(length - 1) == '0') {
                    fractionDigits = fractionDigits.substring(0, length - 1);
                    length--;
                }
                // Если ничего не осталось - ставим 0
                if (fractionDigits.length() == 0) {
                    fractionDigits = "0";
                }


                mDrob = "." + fractionDigits;     //ответ - дробная часть "." + ответ в новой с/с
            }
        }

        // Строка из трёх колонок:
        LinearLayout l0 = new LinearLayout(this);
        // Укажем, что каждый дочерний элемент LinearLayout должен
        // отображаться в ряд:
        l0.setOrientation(LinearLayout.HORIZONTAL);


        // Добавим текст в макет
        TextView txt1 = new TextView(this);
        txt1.setGravity(Gravity.LEFT);
        // The final row shows the leading digit Enter10 as the last quotient with no further
        // division. Its bottom margin closes the _4 block.
        txt1.setText(Enter10.toString() + " : " + OutSS);
        txt1.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 7);
        txt1.setLayoutParams(param1);
        l0.addView(txt1);

        Spannable mSpan2 = new SpannableString(Enter10.toString());
        mSpan2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView txt2 = new TextView(this);
        txt2.setGravity(Gravity.CENTER_HORIZONTAL);
        txt2.setText(mSpan2);
        txt2.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5);
        txt2.setLayoutParams(param2);
        l0.addView(txt2);

        //если число встретилось первое - ставим его в начало
        Spannable mSpan3 = new SpannableString(mAnswer);
        // Bolds the leading digit, which is the one this row adds.
        mSpan3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView txt3 = new TextView(this);
        txt3.setGravity(Gravity.RIGHT);
        txt3.setText(mSpan3);
        txt3.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 12);
        txt3.setLayoutParams(param3);
        l0.addView(txt3);

        float scale = this.getResources().getDisplayMetrics().density;
        int dpixels = (int) (10 * scale + 0.5f);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        rowParams.setMargins(dpixels, 0, dpixels, dpixels);
        // Добавим макет в основной макет:
        _4.addView(l0, rowParams);

        //вывод ответа
        Spanned answerLine = new SpannableString(Html.fromHtml("(" + mAnswer + mDrob + ")<sub><small>" + OutSS.toString() + "</small></sub>"));
        textView6.setText(answerLine);
    }

    @Override
    public void onBackPressed() {
        // Closes with the same right slide animation as the Up button does.
        finish();
        overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
    }

    //настройка тени
    private void qShowShadow() {
        // The preference defaults to true, so shadows show when it has never been set. sPref is
        // taken from MainActivity.prefs and must be set before this activity is created.
        Boolean show = sPref.getBoolean("sShow_shadow", true);
        findViewById(R.id.shadow0).setVisibility(show ? View.VISIBLE :View.INVISIBLE);
        findViewById(R.id.shadow1).setVisibility(show ? View.VISIBLE :View.INVISIBLE);
        findViewById(R.id.shadow2).setVisibility(show ? View.VISIBLE :View.INVISIBLE);
        findViewById(R.id.shadow3).setVisibility(show ? View.VISIBLE :View.INVISIBLE);
        findViewById(R.id.shadow4).setVisibility(show ? View.VISIBLE :View.INVISIBLE);
        findViewById(R.id.shadow10).setVisibility(show ? View.VISIBLE :View.INVISIBLE);
        findViewById(R.id.shadow11).setVisibility(show ? View.VISIBLE :View.INVISIBLE);
        findViewById(R.id.shadow12).setVisibility(show ? View.VISIBLE :View.INVISIBLE);
        findViewById(R.id.shadow13).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.shadow14).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPause() {
        // The banner ad is paused and resumed along with the activity, and destroyed with it.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Shows the interstitial only if it has finished loading; onCreate calls this from the
     * interstitial's onAdLoaded, so it appears as soon as loading completes.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean result;
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.act_slide_right_in, R.anim.act_slide_right_out);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
