/*
 * Builds single-choice and multi-choice dialogs from a list of EType items, writes the user's
 * choice back into each item's select flag and reports it to a callback. The static dialog field
 * is shared by all three dialogs. The two radio dialogs open only while it is null and clear it
 * themselves, while the check dialog always replaces it and clears it from a dismiss listener.
 * Buttons and boxes get fixed-offset ids so that the OK handlers can turn a view id back into a
 * list index.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;

import java.util.ArrayList;

import z.com.basic.BitmapHelper;
import z.com.systemutils.HelpUtils;

public class ShowDialog {
    /**
     * The one dialog currently held; for the radio dialogs a non-null value means a dialog is
     * already open.
     */
    static AlertDialog dialog;
    /**
     * Window of the held dialog; the check dialog's OK handler finds its boxes through it, so it
     * must still belong to that dialog when OK is pressed.
     */
    private static Window window;
    /**
     * Boxes of the current check dialog in list order, so index 0 is the "all" box that the change
     * listeners read.
     */
    static ArrayList<ValueCheckBox> checkBoxs;
    /**
     * Key of the item last picked in either radio dialog, passed to the callback as its name
     * argument.
     */
    private static String name = "";


    /**
     * Returns without doing anything while another dialog is held, so repeated taps cannot stack
     * dialogs.
     */
    public  static  void  showRadioDialog(final Activity context, String title, final Button  textView, final  ArrayList<EType> types,final DialogInterfaceThree  listener) {
        if (dialog==null){
            dialog = new AlertDialog.Builder(context).create();
            // With cancel turned off, back and outside taps cannot close it, so only the two
            // buttons below close it, and both clear the static guard.
            dialog.setCancelable(false);
            // The dialog is shown before its content is replaced, because AlertDialog installs its
            // own layout when first shown.
            dialog.show();
            window = dialog.getWindow();
            window.setContentView(R.layout.dialog_radiogroup);
            ((TextView) window.findViewById(R.id.tv_dialog_rg_title)).setText(title);

            final ScrollView sv = (ScrollView) window.findViewById(R.id.sv_in_dialog);
            final RadioGroup rg = (RadioGroup) window.findViewById(R.id.rg_dialog_rg);
            // Height of one row, used below to turn an item index into a scroll offset.
            final int childHeight = addRadioButton(context, rg, types);

            // scroll so the selected item is near the top
            sv.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the rows are laid out. It finds the first flagged item, for
                    // example index 3 with 100 px rows gives scrollTo(0, 200), leaving one row
                    // above it; with none flagged or index 0, selected stays 0 and nothing
                    // scrolls.
                    int selected=0;
                    if (HelpUtils.isnotNull(types)){
                        for (int i = 0; i < types.size(); i++) {
                            if (types.get(i).isSelect()){
                                selected=i;
                                break;
                            }
                        }}

                    if (selected>0){
                        sv.scrollTo(0,childHeight*(selected-1));

                    }

                }
            });


            ImageButton cancelButton = (ImageButton) window.findViewById(R.id.ib_dialog_rg_cancel);
            Button okButton = (Button) window.findViewById(R.id.btn_dialog_rb_ok);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Clearing the guard lets the next call build a new dialog.
                    dialog=null;
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Button ids are 0x18bc3 + index (see addRadioButton), so subtracting gives
                    // the list index. With no button checked, OK does nothing.
                    if (rg.getCheckedRadioButtonId() == -1) {
                        return;
                    }
                    EType eType = types.get(rg.getCheckedRadioButtonId() - 0x18bc3);
                    int size = types.size();
                    // Rewrites every flag so that only the checked item stays selected, which the
                    // next opening uses to pre-check and scroll.
                    for (int i = 0; i < size; i++) {
                        if (i==rg.getCheckedRadioButtonId() - 0x18bc3){
                            if (textView!=null){
                                textView.setText(eType.getKey());
                            }
                            name=eType.getKey();
                            types.get(i).setSelect(true);
                        }else{
                            types.get(i).setSelect(false);
                        }
                    }

                    // The value goes through string concatenation, so a null value reaches the
                    // callback as "null".
                    listener.returnData(types,eType.getValue()+"",name);
                    dialog.dismiss();
                    dialog=null;
                }
            });
        }

    }




    /**
     * Same flow as showRadioDialog, but the callback also receives the item's max. It shares the
     * same guard, so any held dialog blocks both radio dialogs.
     */
    public  static  void  showRadioDialog2(final Activity context, String title, final Button  textView, final  ArrayList<EType> types,final DialogInterfaceThree2  listener) {
            if (dialog==null){
                dialog = new AlertDialog.Builder(context).create();
                dialog.setCancelable(false);
                dialog.show();
                window = dialog.getWindow();
                window.setContentView(R.layout.dialog_radiogroup);
                ((TextView) window.findViewById(R.id.tv_dialog_rg_title)).setText(title);
                final ScrollView sv = (ScrollView) window.findViewById(R.id.sv_in_dialog);
                final RadioGroup rg = (RadioGroup) window.findViewById(R.id.rg_dialog_rg);
                final int childHeight = addRadioButton(context, rg, types);

                // scroll so the selected item is near the top
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        int selected=0;
                        if (HelpUtils.isnotNull(types)){
                            for (int i = 0; i < types.size(); i++) {
                                if (types.get(i).isSelect()){
                                    selected=i;
                                    break;
                                }
                            }}

                        if (selected>0){
                            sv.scrollTo(0,childHeight*(selected-1));

                        }

                    }
                });


                ImageButton cancelButton = (ImageButton) window.findViewById(R.id.ib_dialog_rg_cancel);
                Button okButton = (Button) window.findViewById(R.id.btn_dialog_rb_ok);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog=null;
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (rg.getCheckedRadioButtonId() == -1) {
                            return;
                        }
                        EType eType = types.get(rg.getCheckedRadioButtonId() - 0x18bc3);
                        int size = types.size();
                        for (int i = 0; i < size; i++) {
                            if (i==rg.getCheckedRadioButtonId() - 0x18bc3){
                                if (textView!=null){
                                    textView.setText(eType.getKey());
                                }
                                name=eType.getKey();
                                types.get(i).setSelect(true);
                            }else{
                                types.get(i).setSelect(false);
                            }
                        }

                        // Only this variant passes getMax() to its callback.
                        listener.returnData(types,eType.getValue()+"",eType.getMax(),name);
                        dialog.dismiss();
                        dialog=null;
                    }
                });
            }

    }
    /**
     * Callback of showRadioDialog, given the list with updated flags, the chosen item's value as
     * text and its key.
     */
    public interface  DialogInterfaceThree{
        public  void  returnData(ArrayList<EType> types , String value, String name);

    }
    /**
     * Callback of showRadioDialog2, which also receives the chosen item's max.
     */
    public interface  DialogInterfaceThree2{
        public  void  returnData(ArrayList<EType> types , String value,String max, String name);

    }
    /**
     * Callback of showCheckDialog, given the list with updated flags and the string
     * InitList.getTypeId builds from it.
     */
    public interface  DialogInterface{
        public  void  returnData(ArrayList<EType> types , String value);

    }
    public interface  DialogInterfaceOne{
        public  void  clickSure();

    }

    /**
     * Adds one row per item, checked from its flag, with id 0x18bc3 + index. Returns the measured
     * height of one row, or 0 and adds nothing when types is null.
     */
    private static int addRadioButton(Activity context, RadioGroup radioGroup, ArrayList<EType> types) {
        int childHeight=0;
        if (types!=null){
        int size = types.size();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This extra row is never added; it is only measured with UNSPECIFIED specs, so its
        // natural height is known before the group is laid out.
        RadioButton ra = (RadioButton)layoutInflater.inflate(R.layout.item_add_radiogroup, null);
            ra.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            childHeight = ra.getMeasuredHeight();
        for (int index = 0; index < size; index++) {
            EType type = types.get(index);
            RadioButton mRadioButton = (RadioButton)layoutInflater.inflate(R.layout.item_add_radiogroup, null);
                mRadioButton.setText(type.getKey());
                mRadioButton.setChecked(type.isSelect());
                mRadioButton.setId(0x18bc3+index);
            radioGroup.addView(mRadioButton, layoutParams);
        }}
    return  childHeight;
    }
    /**
     * Unlike the radio dialogs, this one is cancelable and has no null guard. However it closes,
     * the static dialog, window and boxes are reset to null, so the radio dialogs can open again
     * and the closed dialog's Activity is not held. Box ids are 102515 + index, and index 0 acts
     * as "all".
     */
    public static void showCheckDialog(Activity context, String title, final TextView textView, final ArrayList<EType> types, final DialogInterface listener) {
        dialog = new AlertDialog.Builder(context).create();
        // The identity check keeps a late dismiss of an older dialog from clearing a newer one
        // that has already replaced the static.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (dialog == d) {
                    dialog = null;
                    window = null;
                    checkBoxs = null;
                }
            }
        });
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_check);
        TextView textview_title = (TextView) window.findViewById(R.id.tv_dialog_cb_title);
        textview_title.setText(title);
        LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.ll_dialog_cbs);
        addCheckBox(context, linearLayout, types);
        ImageButton imageButton = (ImageButton) window.findViewById(R.id.ib_dialog_cb_cancel);
        Button button = (Button) window.findViewById(R.id.tv_dialog_cb_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedTypes = "";
                int size = types.size();
                for (int i = 0; i < size; i++) {
                    // Looks each box up by the id addCheckBox gave it, so the list must keep the
                    // size it had when the boxes were built.
                    ValueCheckBox v = (ValueCheckBox) window.findViewById(102515+i);
                    if (v.isChecked()){//判断是否已经选中该类别
                        // Keys are joined with a trailing comma, for example "A,B,".
                        selectedTypes=selectedTypes+ types.get(i).getKey()+",";
                        types.get(i).setSelect(true);
                    }else {
                        types.get(i).setSelect(false);
                    }

                }

                // Spaces are removed from the whole string, including those inside keys, so "A,B
                // C," becomes "A,BC,".
                selectedTypes =selectedTypes.replace(" ","").replace("\n","");
                if (HelpUtils.isnotNull(selectedTypes)){
                // Drops the trailing comma; when nothing is checked, the label gets the
                // placeholder prompt instead.
                selectedTypes= selectedTypes.substring(0,selectedTypes.length()-1);}else{
                    selectedTypes="请选择";
                }
                // The callback gets the string from getTypeId, while the label gets the joined
                // keys.
                String typeId = InitList.getTypeId(types);
                listener.returnData(types,typeId);
                if (textView!=null){
                    textView.setText(selectedTypes);
                }
            // Dismissing fires the listener above, which resets the shared statics.
            dialog.dismiss();
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds one ValueCheckBox per item and a fresh checkBoxs list. With null types, both the
     * layout and checkBoxs are left as they were.
     */
    private static void addCheckBox(Context context, LinearLayout linearLayout,final ArrayList<EType> types) {
        if (types!=null){
            checkBoxs=new ArrayList<>();
            int size = types.size();
            for (int i = 0; i < size; i++) {//每个类别创建一个checkbox
                EType type = types.get(i);
                ValueCheckBox valueCheckbox = new ValueCheckBox(context);
                valueCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // While the boxes are being built, this listener changes nothing.
                        // setChecked runs before the id is set and before the box is added, so the
                        // id is not 102515 and only b is true, and neither branch applies.
                        int j = checkBoxs.size();
                        if (compoundButton.getId()==102515){//id是每一个控件你设置的唯一值.(当用户选择了"全部"时，其余所有全部选上)
                            if (b){
                                for (int i1 = 0; i1 < j; i1++) {
                                    // Checking "all" checks every box. Those boxes fire this
                                    // listener with b true and an id other than 102515, so nothing
                                    // cascades further.
                                    checkBoxs.get(i1).setChecked(true);
                                }
                            }
                        }else if (compoundButton.getId() != 102515 && j>=1 && !b) {//当用户取消了其他类别时，取消"全部"
                            // Unchecking any other box unchecks box 0. Its listener then sees b
                            // false and does nothing, so the remaining boxes keep their state.
                            checkBoxs.get(0).setChecked(false);
                        }
                    }
                });
                // The newlines and spaces only pad the row; the OK handler reads keys from the
                // list, not from this text.
                valueCheckbox.setText("\n" +"    "+ type.getKey() + "\n");
                valueCheckbox.setValue(type.getValue());
                valueCheckbox.setChecked(type.isSelect());
                valueCheckbox.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
                valueCheckbox.setButtonDrawable(android.R.color.transparent);
                BitmapHelper.setViewDrawable(context,R.drawable.check_mark,valueCheckbox,BitmapHelper.RIGHT);
                valueCheckbox.setBackgroundResource(R.drawable.stroke_rect_no_top);
                valueCheckbox.setTextColor(context.getResources().getColor(R.color.z_black));
                // This id must match the lookup in the OK handler and the "all" test above.
                valueCheckbox.setId(102515+i);
                checkBoxs.add(valueCheckbox);
                linearLayout.addView(valueCheckbox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
