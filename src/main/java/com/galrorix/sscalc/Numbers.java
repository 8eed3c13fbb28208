package com.galrorix.sscalc;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Converts a number written in one base to another, using digit values from DIGITS.
 */
public class Numbers
{	
	private Context mContext;
	
	/** Все возможные значения цифр в системах счисления, начиная с 0 */
	private char DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
			'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	
	/**
	 * Конструктор калькулятора.
	 * 
	 * @param context - Контекст
	 */
	public Numbers(Context context)
	{
		this.mContext = context;
	}

	/**
	 * Метод получения результата переводов между системами счисления
	 * 
	 * @param enterNumber
	 *            - считываемое число
	 * @param SS_In
	 *            - с какой системы переводить
	 * @param SS_Out
	 *            - в какую систему переводить
	 * @return Возвращение переведенного числа
	 */
	public String calculate(String enterNumber, Integer SS_In, Integer SS_Out)
	{
		// A leading point gets a "0" in front, so the integer part is never empty. For example,
		// ".8" becomes "0.8".
		if (enterNumber.charAt(0) == '.')
			enterNumber = "0" + enterNumber;
			String mNumber_Integer = "";
			String mNumber_Fraction = "";
			String mAnswer = ""; 
			Boolean isFraction=false; 
			if (enterNumber.indexOf(".") != -1)
			{
				mNumber_Integer = enterNumber.substring(0,
						enterNumber.indexOf("."));
				mNumber_Fraction = enterNumber.substring(
						enterNumber.indexOf(".") + 1, enterNumber.length()); 
				isFraction=true;
				}
			else
			{
				mNumber_Integer = enterNumber;
			}

			// When both bases match, the input is returned unchanged apart from the added leading
			// "0".
			if (SS_In.equals(SS_Out))
			{
				return enterNumber;
			} else
			{

				int mSymbol;//считываемая цифра
				int chislo;//цифра после получения ее значения в десятичной системе счисления
				int OutputNumber10 = 0;//выходное число  переведенное в десятичную систему счисления
				//суммирование цифр, умноженных на степени основания
				for (int i = 0; i < mNumber_Integer.length(); i++)
				{

					mSymbol = mNumber_Integer.charAt(mNumber_Integer.length() - i - 1);
					// The index into the sorted DIGITS is the digit's value. For example, 'F'
					// gives 15, so "1F" in base 16 is 1*16 + 15 = 31.
					chislo = Arrays.binarySearch(DIGITS, (char) mSymbol);
					// The term is a double, so a sum past the int range stops at Integer.MAX_VALUE
					// instead of wrapping, and the check below reports it.
					OutputNumber10 += Math.pow(SS_In, i) * chislo;
				}
				//если ввод выходит за границы диапазона выходного числа int
				if (OutputNumber10 == Integer.MAX_VALUE) // МАХ ЗНАЧЕНИЕ
				{
					return mContext.getResources().getString(R.string.error_2);
				} else
				{
					Integer Enter10 = OutputNumber10;//переведенное в десятичную систему счисления число
					// Repeated division emits digits from lowest to highest. The loop stops once
					// the quotient is a single digit, which is then written below. For example, 31
					// into base 16 gives 31 % 16 = 15 ('F'), then a quotient of 1, so the result
					// is "1F".
					while (Enter10 > SS_Out - 1)
					{
						//первое значение СС
						int bufChislo = Enter10 % SS_Out;
						mAnswer = DIGITS[bufChislo] + mAnswer;
						Enter10 /= SS_Out;
					}

					//значение буфера должно быть больше десятичной системы счисления для буквенных значений
					if (Enter10.intValue() > 9)
					{
						// 55 + 10 = 65 = 'A', so values 10 to 35 map to the letters 'A' to 'Z'.
						mAnswer = (char) (55 + Enter10.intValue()) + mAnswer;
					} else
					{
						mAnswer = Enter10 + mAnswer;
					}	
					
					if(isFraction){ 
						Double otwet=0d;
						Double first=0d; 
					//переводим дробную часть в десятичную систему счисления
					for(int i=0;i<mNumber_Fraction.length();i++)
					{
						mSymbol = mNumber_Fraction.charAt(i);	
						
						int chislo3 = Arrays.binarySearch(DIGITS, (char) mSymbol);
						// The i-th digit after the point is weighted by base^-(i+1). For example,
						// ".8" in base 16 is 8/16 = 0.5.
						otwet+=(chislo3*Math.pow(SS_In,-(i+1)));
					}  
					String fractionIn10=BigDecimal.valueOf(otwet).toPlainString(); 
					//перевод дробной части умножением на основание (не более 10 цифр)
					if(SS_Out.intValue()!=10){
						
						
					String fractionDigits	;
					Integer digit; 
					
					fractionDigits="";
					first=otwet;						
					// Each multiplication by the output base moves one digit into the integer
					// part. Exactly 10 digits are produced. For example, 0.5 into base 2 gives
					// 1.0, so '1', and then zeros.
					for(int i=0;i<10;i++){
						first*=SS_Out.intValue(); 
						digit=(int)(first/1); 
						fractionDigits+=((digit>9?(char)(digit+55):String.valueOf(digit)));
						first=first%1; 
					}
				int z=fractionDigits.length();
				//удаление конечных нулей
				while(z>0)
					if(fractionDigits.charAt(z-1)=='0')
					{
						fractionDigits=fractionDigits.substring(0,z-1);
										z--;
					}
					else if(z==10)//показать троеточие
			{
				fractionDigits+="...";
			break;
			}
				else break;
				// A fraction that turned out to be all zeros is shown as ".0" rather than a bare
				// point.
				if(fractionDigits.length()==0)fractionDigits="0";
						mNumber_Fraction="."+fractionDigits;
					}
					else
					{
						// For base 10 output the Double's digits, written out without an exponent,
						// are used without their leading "0". For example, "0.5" becomes ".5".
						mNumber_Fraction=fractionIn10.substring(1, fractionIn10.length());					
						}
				}//конец случая  умножение дроби
				enterNumber = mAnswer + mNumber_Fraction;
		}// конец случая вычислений
	}
	return enterNumber;
	}
}
