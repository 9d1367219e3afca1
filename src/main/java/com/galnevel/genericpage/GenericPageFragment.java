/*
 * Builds a form from a tab's stored JSON and submits it. onCreate reads the tab descriptor from
 * the arguments, and onCreateView inflates the layout and calls initUI. initUI parses the section
 * data, adds one child view per field to mViewHolderLL and styles the submit button. On click,
 * onClick gathers values through getFieldsArray into a JSON array string. It then either opens
 * GenericPagePaymentFragment when the page takes payment, or posts the fields directly and hands
 * the reply to SetPostData. Child index i of mViewHolderLL is expected to match index i of the
 * field list throughout.
 */
package com.galnevel.genericpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.ISetAsyncData;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.sfCallback;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericPageFragment extends BaseFragment implements View.OnClickListener,ISetAsyncData {
    private static final String TAG = "GenericPageFragment";
    /**
     * Tab descriptor from the HOME_TAB_DATA argument. Its id keys the stored section data and the
     * background image, and its custom name titles the dialogs.
     */
    private HomeTabData homeTabData;
    /**
     * Vertical container holding one child per entry in the field list, in the same order; it
     * stays null when the parsed page has no field list.
     */
    private LinearLayout mViewHolderLL;
    /**
     * JSON array string built by getFieldsArray on the latest click, or an empty string when a
     * field was left blank.
     */
    private  String    mFieldsArray;
    /**
     * Amount handed to payment: the page amount, replaced by the user's entry when payment is on.
     */
    private  int       mSelectedAmount;
    private  String    mSelectedPaymentToken;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // onCreateView and initUI use homeTabData without a null check, so this argument must
            // be supplied.
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.generic_page_layout, null);
        // initUI must run after rootView is assigned, because it looks up its child views there.
        mActivity.setSectionBGImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.transparentIV));
        initUI();
        return rootView;
    }

    /**
     * Parsed page model. It stays null when the stored JSON is missing or cannot be parsed, which
     * initUI reports with a dialog.
     */
    private GenericPageDataModel genericPageTab;

    private void initUI() {
        DBProvider database = DBProvider.getDatabaseHandle();
        database.open();

        try {
            // Any failure here, from a missing row to malformed JSON, is swallowed and leaves
            // genericPageTab null, which is handled just below.
            genericPageTab = app.getParser().setGenericPageTabData(new JSONObject(database.getSectionsTableManager().getTabData(homeTabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (genericPageTab == null) {
            // Not cancelable, so the user must press OK. The early return leaves the form empty
            // and the submit button without a click listener.
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity).setTitle(homeTabData.getTab_custom_name()).setCancelable(false).setMessage(com.galnevel.core.R.string.no_content_found).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }

        if (genericPageTab.getGenericPageFields() != null) {
            // For paying pages, a synthetic Number field with id "-1" is appended after the
            // server's fields, so it becomes the last child. onClick reads the amount from that
            // last child, and getFieldsArray skips id "-1".
            if(genericPageTab.isHasNowPay()){
                ArrayList<GenericPageField> genericPageFields = genericPageTab.getGenericPageFields();

                // extra field in which the user enters the amount to pay
                GenericPageField field  =  new GenericPageField();
                field.setId("-1");
                field.setField_type("Number");
                field.setField_name("Amount");
                field.setDropdown("");
                field.setHint("");
                field.setRequired(true);

                // This mutates the list held by the model, then sets that same list back on it.
                genericPageFields.add(field);
                genericPageTab.setGenericPageFields(genericPageFields);
            }

            mViewHolderLL = (LinearLayout) rootView.findViewById(R.id.viewHolderLL);
            mViewHolderLL.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 15 px top gap between rows; the same params object is shared by every row added
            // below.
            layoutParams.setMargins(0, 15, 0, 0);
            // Each iteration adds exactly one child, either a typed row or a hidden placeholder,
            // which keeps child index equal to field index.
            for (int i = 0; i < genericPageTab.getGenericPageFields().size(); i++) {
                String field_type = genericPageTab.getGenericPageFields().get(i).getField_type();
                LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View subView = null;
                // Type names match case-insensitively, so "text" and "TEXT" both build a text row.
                if (field_type.equalsIgnoreCase("Text")) {
                    subView = layoutInflater.inflate(R.layout.generic_page_edittext, null, true);
                    GenericEditText genericEditText = (GenericEditText) subView.findViewById(R.id.editTextText);
                    genericEditText.setData(genericPageTab.getGenericPageFields().get(i));
                } else if (field_type.equalsIgnoreCase("Number")) {
                    subView = layoutInflater.inflate(R.layout.generic_page_number, null, true);
                    GenericEditText genericEditText = (GenericEditText) subView.findViewById(R.id.editTextNumber);
                    genericEditText.setData(genericPageTab.getGenericPageFields().get(i));

                    // Only the appended amount field is prefilled with the page amount.
                    if(genericPageTab.getGenericPageFields().get(i).getId().equalsIgnoreCase("-1")){
                        genericEditText.setAmount(genericPageTab.getAmount());
                    }
                } else if (field_type.equalsIgnoreCase("Date")) {
                    subView = layoutInflater.inflate(R.layout.generic_page_date, null, true);
                    GenericButton genericButton = (GenericButton) subView.findViewById(R.id.datePickerButton);
                    genericButton.setData(genericPageTab.getGenericPageFields().get(i));
                } else if (field_type.equalsIgnoreCase("Time")) {
                    subView = layoutInflater.inflate(R.layout.generic_page_time, null, true);
                    GenericButton genericButton = (GenericButton) subView.findViewById(R.id.timePickerButton);
                    genericButton.setData(genericPageTab.getGenericPageFields().get(i));
                } else if (field_type.equalsIgnoreCase("DateTime")) {
                    // DateTime inflates one row holding both pickers, both bound to the same
                    // field; getFieldsArray joins their two values.
                    subView = layoutInflater.inflate(R.layout.generic_page_datetime, null, true);
                    GenericButton genericTimePickerButton = (GenericButton) subView.findViewById(R.id.timePickerButton);
                    genericTimePickerButton.setData(genericPageTab.getGenericPageFields().get(i));
                    GenericButton genericButton = (GenericButton) subView.findViewById(R.id.datePickerButton);
                    genericButton.setData(genericPageTab.getGenericPageFields().get(i));
                } else if (field_type.equalsIgnoreCase("Dropdown")) {
                    subView = layoutInflater.inflate(R.layout.generic_page_dropdown, null, true);
                    GenericTextView genericTextView = (GenericTextView) subView.findViewById(R.id.dropdownTV);
                    genericTextView.setData(genericPageTab.getGenericPageFields().get(i));
                } else {
                    // unsupported field type: keep a hidden placeholder so child indices match the field list
                    View placeholder = new View(mActivity);
                    placeholder.setVisibility(View.GONE);
                    // Tagged like real rows so getFieldsArray can read its type. No branch there
                    // matches it, so it adds nothing to the output.
                    placeholder.setTag(genericPageTab.getGenericPageFields().get(i));
                    mViewHolderLL.addView(placeholder);
                    continue;
                }

                TextView fieldNameTV = (TextView) subView.findViewById(R.id.fieldNameTV);
                fieldNameTV.setText(genericPageTab.getGenericPageFields().get(i).getField_name());

                View smallStarIV = subView.findViewById(R.id.smallStar);
                // INVISIBLE keeps the star's space in the row, unlike GONE.
                if(genericPageTab.getGenericPageFields().get(i).isRequired()) {
                    smallStarIV.setVisibility(View.VISIBLE);
                }else{
                    smallStarIV.setVisibility(View.INVISIBLE);
                }

                // The tag lets getFieldsArray recover each row's field, and so its type, from the
                // view.
                subView.setTag(genericPageTab.getGenericPageFields().get(i));
                mViewHolderLL.addView(subView, layoutParams);
            }
        }


        Button reserveButton = (Button) rootView.findViewById(R.id.reserveButton);
        reserveButton.setOnClickListener(this);
        // The layout's default label stays when the name is null, empty, or the literal text
        // "null" in any case.
        if (genericPageTab.getButton_name() != null && !genericPageTab.getButton_name().equalsIgnoreCase("null") && !genericPageTab.getButton_name().equalsIgnoreCase("")) {
            reserveButton.setText(genericPageTab.getButton_name());
        }

        // The "all" entry holds app-wide settings JSON. If it is absent, getString returns null,
        // the JSONObject constructor throws, and the default style below is used.
        SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", 0);
        ButtonCustomStyle buttonCustomStyle = null;
        try {
            buttonCustomStyle = app.getParser().setButtonStyle(new JSONObject(prefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (buttonCustomStyle != null && buttonCustomStyle.getColor() != null) {
            // The color is stored without '#', which is prepended for Color.parseColor; all four
            // corners use a radius of 6.
            Drawable drawable = Utility.getGradientDrawableWithSpecificCornerRound(6f, 6f, 6f, 6f, Color.parseColor("#" + buttonCustomStyle.getColor()));
            reserveButton.setBackground(drawable);
        } else {
            // Fallback when no custom color is configured, using the core orange color.
            Drawable drawable = Utility.getLightGradientDrawableWithStateList(6f, GradientDrawable.Orientation.TOP_BOTTOM, ContextCompat.getColor(mActivity, com.galnevel.core.R.color.orange), true, 1);
            reserveButton.setBackground(drawable);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reserveButton) {
                // When offline, nothing is gathered and only a toast is shown.
                if(Utility.isOnline(mActivity)) {
                    mFieldsArray               =  getFieldsArray();
                    // The page amount must parse as an integer. It is the default amount and the
                    // cap for the user's entry.
                    mSelectedAmount            = Integer.parseInt(genericPageTab.getAmount());
                    boolean   hasNowPay        =  genericPageTab.isHasNowPay();
                    boolean   hasSuficientAmt  =  true;

                    if(hasNowPay) {
                       // The last child is the appended amount row. Example: with a page amount of
                       // 100, an entry of 80 sends 80, while an entry of 150 or an empty entry
                       // clears hasSuficientAmt and shows the fill-fields toast.
                       String   amountStr        =   getFieldValue (mViewHolderLL.getChildAt(mViewHolderLL.getChildCount()-1));
                        if(!amountStr.equalsIgnoreCase("NULL")) {
                            mSelectedAmount    =    Integer.parseInt(amountStr);
                            if (mSelectedAmount > Integer.parseInt(genericPageTab.getAmount())) {
                                hasSuficientAmt = false;
                            }
                        }else{
                            hasSuficientAmt = false;
                        }
                    }


                    // An empty string means some field was blank. A page with no server fields
                    // still yields "[]" and passes this check.
                    if (!mFieldsArray.equalsIgnoreCase("") && hasSuficientAmt) {
                        if(genericPageTab.isHasNowPay()){
                            // The amount is passed as text. This callback only logs, because the
                            // payment dialog shows its own success or failure message.
                            GenericPagePaymentFragment  purchase  =  new GenericPagePaymentFragment (""+mSelectedAmount , genericPageTab.getId(), mFieldsArray, new sfCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    Log.i(TAG, "onSuccess: >>"+object);
                                }

                                @Override
                                public void onFailure(Object object) {
                                    Log.i(TAG, "onFailure: >>"+object);
                                }
                            });
                            purchase.show(getChildFragmentManager() , "payment_dialog_gp");

                        }else{
                            // Non-paying pages post the page id and the fields JSON directly. Only
                            // a success reply reaches SetPostData, and the failure callback does
                            // nothing.
                            ExtraRequestData    extraRequestData   =   new ExtraRequestData().addParam("generic_page_id" ,genericPageTab.getId()).addParam("fields",mFieldsArray);
                            sfCallback sfCallback = new sfCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    SetPostData(object.toString());
                                }
                                @Override
                                public void onFailure(Object object) {
                                }
                            };
                            app.doPOST(mActivity, "https://api.appbackend.example/generic_pages/charge.json" , sfCallback, extraRequestData);
                        }
                    } else {
                        Toast.makeText(mActivity, getString(R.string.please_fill_fields), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mActivity, com.galnevel.core.R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Reads the number editor inside a row; it is used only on the amount row, which is inflated
     * from the number layout.
     */
    private  String   getFieldValue(View v){
        GenericEditText genericEditText = (GenericEditText) v.findViewById(R.id.editTextNumber);
        return genericEditText.getSelectedValue();
    }

    /**
     * Walks the rows in order and builds a JSON array of one-key objects mapping field name to
     * entered value, e.g. [{"Name":"Ann"},{"Guests":"3"}]. Every typed row must hold a value
     * whether or not it is marked required. The first value equal to "NULL" in any case, or a
     * failed put, stops the walk and makes the method return an empty string.
     */
    private  String   getFieldsArray() {
        JSONArray jsonArray = new JSONArray();
        boolean isBlank = false;
        JSONObject jsonObject =  new JSONObject();
        ArrayList<GenericPageField> genericPageList =   genericPageTab.getGenericPageFields();

        if(genericPageList!=null) {
            // Indexes genericPageList by child position, relying on initUI having added exactly
            // one child per field.
            for (int i = 0; i < mViewHolderLL.getChildCount(); i++) {
                JSONObject   btnObject  =  new JSONObject();
                // Skips the synthetic amount row, since the amount travels separately from the
                // fields.
                if(!genericPageList.get(i).getId().equalsIgnoreCase("-1")) {
                    View v = mViewHolderLL.getChildAt(i);
                    GenericPageField genericPageField = (GenericPageField) v.getTag();
                    if (genericPageField.getField_type().equalsIgnoreCase("Text")) {
                        GenericEditText genericEditText = (GenericEditText) v.findViewById(R.id.editTextText);
                        if (genericEditText.getSelectedValue().equalsIgnoreCase("NULL")) {
                            isBlank = true;
                            break;
                        } else {
                            try {
                                btnObject.put(genericPageList.get(i).getField_name(), genericEditText.getSelectedValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                isBlank = true;
                                break;
                            }
                        }
                    } else if (genericPageField.getField_type().equalsIgnoreCase("Number")) {
                        GenericEditText genericEditText = (GenericEditText) v.findViewById(R.id.editTextNumber);
                        if (genericEditText.getSelectedValue().equalsIgnoreCase("NULL")) {
                            isBlank = true;
                            break;
                        } else {
                            try {
                                btnObject.put(genericPageList.get(i).getField_name(), genericEditText.getSelectedValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                isBlank = true;
                                break;
                            }
                        }
                    } else if (genericPageField.getField_type().equalsIgnoreCase("Date")) {
                        GenericButton genericButton = (GenericButton) v.findViewById(R.id.datePickerButton);
                        if (genericButton.getSelectedValue("Date").equalsIgnoreCase("NULL")) {
                            isBlank = true;
                            break;
                        } else {
                            try {
                                btnObject.put(genericPageList.get(i).getField_name(), genericButton.getSelectedValue("Date"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                isBlank = true;
                                break;
                            }
                        }
                    } else if (genericPageField.getField_type().equalsIgnoreCase("Time")) {
                        GenericButton genericButton = (GenericButton) v.findViewById(R.id.timePickerButton);
                        if (genericButton.getSelectedValue("Time").equalsIgnoreCase("NULL")) {
                            isBlank = true;
                            break;
                        } else {
                            try {
                                btnObject.put(genericPageList.get(i).getField_name(), genericButton.getSelectedValue("Time"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                isBlank = true;
                                break;
                            }
                        }
                    } else if (genericPageField.getField_type().equalsIgnoreCase("DateTime")) {
                        GenericButton genericDateButton = (GenericButton) v.findViewById(R.id.datePickerButton);
                        // Both parts must be set; they are sent as one value, date then time,
                        // joined by a space.
                        if (genericDateButton.getSelectedValue("Date").equalsIgnoreCase("NULL")) {
                            isBlank = true;
                            break;
                        } else {
                            String dateField = genericDateButton.getSelectedValue("Date");
                            GenericButton genericTimeButton = (GenericButton) v.findViewById(R.id.timePickerButton);
                            if (genericTimeButton.getSelectedValue("Time").equalsIgnoreCase("NULL")) {
                                isBlank = true;
                                break;
                            } else {
                                String timeField = genericTimeButton.getSelectedValue("Time");
                                try {
                                    btnObject.put(genericPageList.get(i).getField_name(), dateField + " " + timeField);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isBlank = true;
                                    break;
                                }
                            }
                        }
                    } else if (genericPageField.getField_type().equalsIgnoreCase("Dropdown")) {
                        GenericTextView genericTextView = (GenericTextView) v.findViewById(R.id.dropdownTV);
                        if (genericTextView.getSelectedValue().equalsIgnoreCase("NULL")) {
                            isBlank = true;
                            break;
                        } else {
                            try {
                                btnObject.put(genericPageList.get(i).getField_name(), genericTextView.getSelectedValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                isBlank = true;
                                break;
                            }
                        }
                    }

                    // Placeholder rows for unknown types leave btnObject empty, so they are
                    // dropped here.
                    if (btnObject.length() > 0) {
                        jsonArray.put(btnObject);
                    }
                }
            }
        }
        String   jsonObjectStr  =  "";
        if(!isBlank){
            jsonObjectStr =jsonArray.toString();
        }
        return jsonObjectStr;
    }

    /**
     * Handles the charge reply, read as a JSON object whose "result" object holds "status" and
     * "message". Status "1" shows the message and leaves the page once OK is pressed; any other
     * status shows the message and keeps the form. A null reply, a missing key or a parse error
     * shows the generic warning instead.
     */
    public void SetPostData(String result) {
        Log.i("GALNEVEL", result);

        if(result!=null){
            try {
                JSONObject resultJSONObject  =  new JSONObject(result).getJSONObject("result");

                if(resultJSONObject.has("status") && resultJSONObject.getString("status").equalsIgnoreCase("1")){
                    Log.i("Saved", result);
                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity).setTitle(homeTabData.getTab_custom_name()).setMessage(resultJSONObject.getString("message")).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Back press closes this page after a successful submit.
                            mActivity.onBackPressed();
                        }
                    }).show();
                }else{
                    Utility.showDialog(mActivity,  homeTabData.getTab_custom_name() ,resultJSONObject.getString("message")  );
                }

            }catch (Exception e){
                e.printStackTrace();
                Utility.showDialog(mActivity,  getString(com.galnevel.core.R.string.warning) ,getString(R.string.stripe_error)  );
            }
        }else{
            Utility.showDialog(mActivity,  getString(com.galnevel.core.R.string.warning) ,getString(R.string.stripe_error)  );
        }
    }

}
