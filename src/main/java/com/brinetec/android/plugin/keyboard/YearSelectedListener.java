/*
 * Keeps the credit keyboard's year and month labels in step with two spinners. A year pick stores
 * its label and rebuilds the month spinner. The same listener is then attached to the month
 * spinner, whose picks only store the month label.
 */
package com.brinetec.android.plugin.keyboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

// 年份选定：当年只列剩下的月份；月份下拉框的选择也由这里记下
final class YearSelectedListener implements AdapterView.OnItemSelectedListener
{
  final CreditKeyboardPopup popup;
  final ArrayAdapter yearAdapter;
  final Spinner monthSpinner;

  YearSelectedListener(CreditKeyboardPopup popup, ArrayAdapter yearAdapter, Spinner monthSpinner)
  {
    this.popup = popup;
    this.yearAdapter = yearAdapter;
    this.monthSpinner = monthSpinner;
  }

  // " 2026年" 或 " 3月" 取两位数字
  static String twoDigits(Object item)
  {
    // Keeps the digits and takes the last two: " 2026年" gives 2026 % 100 = 26, and " 3月" gives 03.
    // An item with no digits makes parseInt throw.
    return String.format("%02d", Integer.parseInt(item.toString().replaceAll("\\D", "")) % 100);
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // One listener serves both spinners, so the calling parent decides whether a month or a year
    // was picked.
    if (parent == this.monthSpinner)
    {
      this.popup.monthLabel = twoDigits(parent.getItemAtPosition(position));
      return;
    }
    this.popup.yearLabel = twoDigits(this.yearAdapter.getItem(position));
    // Position 0 is treated as the current year and gets remainingMonths; every later year gets
    // the full monthItems.
    ArrayAdapter monthAdapter = new ArrayAdapter(this.popup.activity, android.R.layout.simple_spinner_item, position == 0 ? this.popup.remainingMonths : this.popup.monthItems);
    monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.monthSpinner.setAdapter(monthAdapter);
    this.monthSpinner.setOnItemSelectedListener(this);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
