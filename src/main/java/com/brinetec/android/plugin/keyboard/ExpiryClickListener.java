/*
 * Opens a DatePickerDialog on the popup's activity, starting at today, and reports the chosen date
 * to the shared ExpiryDateListener.
 */
package com.brinetec.android.plugin.keyboard;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

// 选择有效期：从当月起，不能早于今天
final class ExpiryClickListener implements View.OnClickListener
{
  final CreditKeyboardPopup popup;
  final ExpiryDateListener dateListener;

  ExpiryClickListener(CreditKeyboardPopup popup, ExpiryDateListener dateListener)
  {
    this.popup = popup;
    this.dateListener = dateListener;
  }

  @Override
  public final void onClick(View view)
  {
    Calendar today = Calendar.getInstance();
    DatePickerDialog dialog = new DatePickerDialog(this.popup.activity, this.dateListener, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    // The minimum is the current instant, so earlier days cannot be picked and the earliest
    // possible expiry is today.
    dialog.getDatePicker().setMinDate(today.getTimeInMillis());
    dialog.show();
  }
}
