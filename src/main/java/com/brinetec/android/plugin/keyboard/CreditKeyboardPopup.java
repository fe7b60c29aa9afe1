/*
 * A full-screen card-entry popup with a shuffled numeric keypad, a password field, an expiry-date
 * selector and a confirm button, inflated in a portrait or landscape layout depending on
 * orientation. show keeps a single static instance: only when none is open does it build the
 * popup, show it at the bottom of the anchor's window and store the listener, and dismiss clears
 * it again. The constructor runs initLayout, which sets the keyboard's bottom margin, builds the
 * keypad and picks either year/month spinners (below Honeycomb) or a tappable expiry text. The
 * click listeners are each given this popup.
 */
package com.brinetec.android.plugin.keyboard;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.util.DeviceUtil;
import com.brinetec.android.plugin.util.ResourceUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

@SuppressLint({"ViewConstructor"})
public final class CreditKeyboardPopup extends PopupWindow
{
  private static CreditKeyboardPopup instance;
  BrinetecPluginLoadingActivity activity;
  boolean visible;
  EditText passwordField;
  KeyboardCallback callback;
  int offsetX = 0;
  int offsetY = 0;
  String monthLabel;
  String yearLabel;
  KeyboardListener keyboardListener;
  Calendar calendar;
  LinearLayout validBackground;
  TextView validText;
  LinearLayout inputLayout;
  private View contentView;
  private int orientation;
  private LinearLayout spinnerLayout;
  private Button confirmButton;
  // yearItems holds 21 entries from the current year onward, monthItems all 12 months, and
  // remainingMonths the months from the current one to 12; e.g. in April remainingMonths is " 4月"
  // through " 12月", 9 entries. All three are filled only on the spinner path.
  private List<String> yearItems = new ArrayList<String>();
  List<String> monthItems = new ArrayList<String>();
  List<String> remainingMonths = new ArrayList<String>();

  // A single listener instance is shared by all ten digit buttons.
  private View.OnClickListener digitClickListener = new DigitClickListener(this);

  private CreditKeyboardPopup(BrinetecPluginLoadingActivity activity, View contentView, int offsetY, int offsetX, int orientation, KeyboardListener keyboardListener)
  {
    super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

    this.activity = activity;
    this.contentView = contentView;
    this.orientation = orientation;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.keyboardListener = keyboardListener;
    initLayout();
  }

  private View findView(String name)
  {
    return ResourceUtil.findViewByName(this.contentView, this.activity, name);
  }

  public static CreditKeyboardPopup show(BrinetecPluginLoadingActivity activity, View anchor, int offsetY, int offsetX, int orientation, KeyboardListener listener)
  {
    View contentView;
    // Only the value 1 selects the portrait layout; every other value gets the landscape one.
    if (orientation == 1)
      contentView = ResourceUtil.inflateLayout(activity, "brinetec_plugin_credit_keyboard");
    else
      contentView = ResourceUtil.inflateLayout(activity, "brinetec_plugin_credit_keyboard_land");
    // The layout is inflated even when a popup already exists, and is then discarded.
    if (instance == null)
    {
      instance = new CreditKeyboardPopup(activity, contentView, offsetY, offsetX, orientation, listener);
      instance.setBackgroundDrawable(new BitmapDrawable());
      instance.update();
      instance.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
      instance.keyboardListener = listener;
    }
    return instance;
  }

  private void initLayout()
  {
    // The keyboard layout's bottom margin is set to whatever DeviceUtil reports for this activity.
    int height = DeviceUtil.getBottomMargin(this.activity);

    RelativeLayout keyboardLayout = (RelativeLayout)findView("brinetec_keyboardLayout");

    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)keyboardLayout.getLayoutParams();
    layoutParam.bottomMargin = height;
    Log.d("hx", "heght" + height);
    keyboardLayout.setLayoutParams(layoutParam);

    setupDigitButtons();

    int id_edittext = ResourceUtil.getResourceId(this.activity, "brinetec_keyboard_editText", "id");
    int id_validbg = ResourceUtil.getResourceId(this.activity, "brinetec_ckb_vailbg", "id");
    this.inputLayout = ((LinearLayout)this.contentView.findViewById(id_edittext));
    this.validBackground = ((LinearLayout)this.contentView.findViewById(id_validbg));

    int cancelButtonId = ResourceUtil.getResourceId(this.activity, "brinetec_keyborad_cancel", "id");
    // The cancel listener is attached only when the id lookup is non-zero, so a layout without
    // that button is accepted.
    if (cancelButtonId != 0)
      this.contentView.findViewById(cancelButtonId).setOnClickListener(new CancelClickListener(this));

    int id_spinnerlayout = ResourceUtil.getResourceId(this.activity, "brinetec_plugin_ckb_spinnerlayout", "id");
    this.spinnerLayout = ((LinearLayout)this.contentView.findViewById(id_spinnerlayout));

    int id_validtext = ResourceUtil.getResourceId(this.activity, "brinetec_ckb_vail", "id");
    this.validText = ((TextView)this.contentView.findViewById(id_validtext));

    // Below API 11 the expiry date is chosen with two spinners; from API 11 on, the spinner row is
    // hidden and tapping the expiry text opens the date flow through ExpiryClickListener.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    {
      this.spinnerLayout.setVisibility(View.VISIBLE);
      this.validText.setVisibility(View.GONE);

      int id_month = ResourceUtil.getResourceId(this.activity, "brinetec_cqpAuth_month_edit", "id");
      int id_year = ResourceUtil.getResourceId(this.activity, "brinetec_cqpAuth_year_edit", "id");

      Spinner monthSpinner = (Spinner)this.contentView.findViewById(id_month);
      Spinner yearSpinner = (Spinner)this.contentView.findViewById(id_year);

      this.calendar = Calendar.getInstance();
      // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
      int currentMonth = 1 + this.calendar.get(Calendar.MONTH);
      int startYear = this.calendar.get(Calendar.YEAR);
      int i = startYear;
      // Inclusive bound: for year Y this adds Y through Y+20, 21 entries.
      while (i <= startYear + 20)
      {
        this.yearItems.add(" " + i + "年");
        i++;
      }
      while (currentMonth <= 12)
      {
        this.remainingMonths.add(" " + currentMonth + "月");
        currentMonth++;
      }
      int j = 1;
      while (j <= 12)
      {
        this.monthItems.add(" " + j + "月");
        j++;
      }
      // Only the year spinner gets an adapter here; the month spinner and the year adapter are
      // handed to YearSelectedListener, which reacts to year changes.
      ArrayAdapter yearAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.yearItems);

      yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      yearSpinner.setAdapter(yearAdapter);
      yearSpinner.setOnItemSelectedListener(new YearSelectedListener(this, yearAdapter, monthSpinner));
    }
    else
    {
      this.spinnerLayout.setVisibility(View.GONE);
      this.validText.setVisibility(View.VISIBLE);
      ExpiryDateListener dateListener =  new ExpiryDateListener(this);
      this.validText.setOnClickListener(new ExpiryClickListener(this,dateListener));
    }

    this.passwordField = ((EditText)findView("brinetec_keyboard_password"));
    this.passwordField.setTextColor(Color.BLACK);
    this.passwordField.setOnClickListener(new PasswordClickListener(this));
    this.confirmButton = ((Button)findView("brinetec_confirm_keyboard"));
    this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
  }

  private void setupDigitButtons()
  {
    ((LinearLayout)findView("brinetec_digit_clear")).setOnClickListener(new ClearClickListener(this));

    // digitPool holds 0 to 9, with index 0 left at its default of 0.
    int[] digits = new int[10];
    int[] digitPool = new int[10];
    digitPool[1] = 1;
    digitPool[2] = 2;
    digitPool[3] = 3;
    digitPool[4] = 4;
    digitPool[5] = 5;
    digitPool[6] = 6;
    digitPool[7] = 7;
    digitPool[8] = 8;
    digitPool[9] = 9;

    Random rand = new SecureRandom();

    // shuffle the digits 0-9 so the key layout differs each time
    int index=0;
    // Each step picks a random slot among the first length-index live entries, copies it out, and
    // moves the last live entry into that slot so the value cannot be picked again. E.g. at index
    // 0, randIndex 3 gives digits[0]=3 and pool[3]=9, leaving 9 live entries. The result is always
    // a permutation of 0 to 9.
    while (index < digitPool.length)
    {
      int randIndex = rand.nextInt(digitPool.length - index);
      digits[index] = digitPool[randIndex];
      digitPool[randIndex] = digitPool[digitPool.length - index - 1];
      index++;
    }

    int digit=0;
    while (digit <= 9)
    {
      // Button ids stay fixed; only their labels change, so button brinetec_digit_k shows
      // digits[k].
      Button digitButton = (Button)findView("brinetec_digit_" + digit);
      digitButton.setOnClickListener(this.digitClickListener);
      digitButton.setText(String.valueOf(digits[digit]));
      digit++;
    }
  }

  public final void showHint(String hint, String bgResourceName)
  {
    int id = ResourceUtil.getResourceId(this.activity, bgResourceName, "drawable");
    // The background is changed only when the drawable is found and the input layout exists; the
    // toast is shown either way.
    if (id > 0 && this.inputLayout != null)
      this.inputLayout.setBackgroundResource(id);
    Toast.makeText(this.activity, hint, Toast.LENGTH_LONG).show();
  }

  @Override
  public final void dismiss()
  {
    super.dismiss();
    // Clearing the instance lets the next show create a new popup.
    instance = null;
  }
}
