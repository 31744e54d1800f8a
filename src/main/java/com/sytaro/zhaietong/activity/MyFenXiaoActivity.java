/*
 * Hosts two fragments in one container and shows one at a time, switched by a radio group: the
 * downline page for the first button and the budget page for the second. Both fragments are added
 * once in onCreate and afterwards only hidden or shown, so each keeps its state while the user
 * switches tabs.
 */
package com.sytaro.zhaietong.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sytaro.zhaietong.R;
import com.sytaro.zhaietong.common.MyActivityManager;
import com.sytaro.zhaietong.fragment.BudgetFragment;
import com.sytaro.zhaietong.fragment.DownlineFragment;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_fenxiao)
public class MyFenXiaoActivity extends BaseActivity {
    @ViewInject(R.id.radio_mine_down)
    RadioButton mRadioMineDown;
    @ViewInject(R.id.radio_fenxiao)
    RadioButton mRadioFenxiao;

    @ViewInject(R.id.radioGroup)
   RadioGroup radioGroup;

    /**
     * Order matters: changeFragment takes a 1-based position, which maps to index position-1 in
     * this list.
     */
    List<Fragment> list;
    DownlineFragment downlineFragment;
    BudgetFragment budgetFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("分销明细");
        MyActivityManager.getInstance().addActivity(this);
        addFragment();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_mine_down:
                        changeFragment(1);
                        break;
                    case R.id.radio_fenxiao:
                        changeFragment(2);
                        break;
                }
            }
        });
    }

    private void addFragment() {
        list = new ArrayList<>();
        downlineFragment = new DownlineFragment();
        budgetFragment = new BudgetFragment();
        list.add(downlineFragment);
        list.add(budgetFragment);
        //创建 FragmentTransaction
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments the manager restored after re-creation are removed, so the container holds
        // only the two new instances that changeFragment hides and shows.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {// 重建时放回的旧页面换成新的
            fragmentTransaction.remove(restored);
        }
        fragmentTransaction.add(R.id.layout_context, downlineFragment);
        fragmentTransaction.add(R.id.layout_context, budgetFragment);
        fragmentTransaction.commit();
        // Starts with the first page shown and the second hidden, in a separate transaction
        // committed after the add transaction.
        changeFragment(1);

    }
    //切换fragment
    private void changeFragment(int position) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // Example: position 2 hides index 0 and shows index 1; a position outside 1..2 would hide
        // both fragments.
        for (int i = 0; i < list.size(); i++) {
            if (i + 1 != position) {
                fragmentTransaction.hide(list.get(i));
            } else {
                fragmentTransaction.show(list.get(i));
            }
        }
        fragmentTransaction.commit();
    }
}
