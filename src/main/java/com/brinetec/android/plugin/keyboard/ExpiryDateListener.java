/*
 * Turns a picked date into the two-digit month and year labels that ConfirmClickListener requires,
 * and shows them as MM/YY.
 */
package com.brinetec.android.plugin.keyboard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

// 有效期选定后显示为 MM/YY
final class ExpiryDateListener implements DatePickerDialog.OnDateSetListener
{
  final CreditKeyboardPopup popup;

  ExpiryDateListener(CreditKeyboardPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
  {
    // DatePicker months run from 0 to 11, hence the +1: May 2031 arrives as 4 and 2031, giving 05
    // and 31.
    this.popup.monthLabel = YearSelectedListener.twoDigits(month + 1);
    this.popup.yearLabel = YearSelectedListener.twoDigits(year);
    this.popup.validText.setText(this.popup.monthLabel + "/" + this.popup.yearLabel);
  }
}
