/*
 * Edits a single text field and hands the value back to the calling activity. The caller passes
 * the field label as "text" and the current value as "value"; the value is shown only as a hint.
 * When the label is the age label, input is limited to two digits and checked to be between 0 and
 * 100. Confirming returns the label with its colon and the trimmed input as the activity result.
 */
package com.sytaro.zhaietong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.utils.ADIWebUtils;

@ContentView(R.layout.activity_up_layout)
public class UpdateActivity extends BaseActivity{

    @ViewInject(R.id.text_name)
    TextView text_name;

    @ViewInject(R.id.edit_context)
    EditText edit_context;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        MyActivityManager.getInstance().addActivity(this);
        setTitle("修改");
        setRight(0, "确定");
        initView();
    }

    private void initView(){
        Intent intent=getIntent();
        // The colon added here is part of the label that onRightText compares against and returns
        // to the caller.
        text_name.setText(intent.getStringExtra("text")+":");
        // String concatenation turns a missing extra into the hint text "null".
        edit_context.setHint(""+intent.getStringExtra("value"));
        // The later setInputType overrides the phone type, so the final type is number. With the
        // two-character filter, values range from 0 to 99.
        if("年龄".equals(intent.getStringExtra("text"))){
            edit_context.setInputType(InputType.TYPE_CLASS_PHONE);
            edit_context.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            String digits = "0123456789";
            edit_context.setKeyListener(DigitsKeyListener.getInstance(digits));
            edit_context.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void onRightText(View view){
        super.onRightText(view);
        String text=text_name.getText().toString().trim();
        String context=edit_context.getText().toString().trim();
        // Input that ADIWebUtils.isNvl rejects is returned as an empty string and skips the age
        // check.
        if(ADIWebUtils.isNvl(context)){
            context="";
        }else if("年龄:".equals(text)){
            try {
                // Out-of-range or non-numeric age input shows a toast and returns without
                // finishing, so the screen stays open.
                if(Integer.parseInt(context) <0 || Integer.parseInt(context) > 100){
                    ADIWebUtils.showToast(this,"年龄输入不正常");
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
                ADIWebUtils.showToast(this,"请输入正确的年龄");
                return;
            }
        }

        // The caller reads the result from the "text" and "context" extras.
        Intent intent=new Intent();
        intent.putExtra("text",text);
        intent.putExtra("context",context);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

}
