/*
 * Builds a bottom popup entirely in code. The constructor stacks a title, a list and a button in a
 * white vertical layout and wraps them in a focusable PopupWindow. The setters return this, so the
 * title, button text and choice mode can be chained before showPop. The checked rows are read only
 * when the button is pressed, and the choice mode decides whether one row or several can be
 * checked.
 */
package com.evtenor.smarthome.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Bottom popup with a title, a list of checkable texts and a button. Pressing the button closes
 * the popup and passes the checked positions, in ascending order, to the listener.
 */
public class PopupWindowCheckChoose {
    private Activity mActivity;
    private ArrayList<String> mList;
    private PopupWindow mPopupWindow;
    private TextView mTagView;
    private ListView mListView;
    private Button mButton;
    /**
     * May stay null; the button then only closes the popup.
     */
    private onEventLisenter mLisenter;

    public PopupWindowCheckChoose(Activity activity, ArrayList<String> list) {
        mActivity = activity;
        mList = list;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        mTagView = new TextView(activity);
        mTagView.setTextColor(Color.parseColor("#333333"));
        mTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTagView.setGravity(Gravity.CENTER);
        mTagView.setPadding(0, dp(12), 0, dp(12));
        content.addView(mTagView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mListView = new ListView(activity);
        content.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gives the list its adapter with single choice by default; a later setChoiceMode call
        // replaces that adapter.
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mButton = new Button(activity);
        content.addView(mButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> positions = new ArrayList<>();
                // Keys come out in ascending order, and unchecked rows can remain with a false
                // value. For example, check rows 0 and 2 and then uncheck 0: the array holds {0:
                // false, 2: true}, so positions is [2].
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                if (checked != null) {
                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {
                            positions.add(checked.keyAt(i));
                        }
                    }
                }
                // The popup is closed before the listener runs, so the listener sees it already
                // gone.
                mPopupWindow.dismiss();
                if (mLisenter != null) {
                    mLisenter.onItemClick(positions);
                }
            }
        });

        // The last argument makes the popup focusable, so its list and button receive touches.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
    }

    /** Title above the list. */
    public PopupWindowCheckChoose setTagTxt(String txt) {
        mTagView.setText(txt);
        return this;
    }

    /** Text of the bottom button. */
    public PopupWindowCheckChoose setButtomTxt(String txt) {
        mButton.setText(txt);
        return this;
    }

    /** ListView choice mode: 1 (CHOICE_MODE_SINGLE) one item, 2 (CHOICE_MODE_MULTIPLE) several. */
    public PopupWindowCheckChoose setChoiceMode(int choiceMode) {
        // Any mode other than multiple, including single, gets radio-style rows.
        int rowLayout = choiceMode == ListView.CHOICE_MODE_MULTIPLE
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice;
        mListView.setChoiceMode(choiceMode);
        // The adapter shows mList's strings in list order, so the positions passed to the listener
        // index into mList.
        mListView.setAdapter(new ArrayAdapter<>(mActivity, rowLayout, mList));
        return this;
    }

    public void setOnEventLisenter(onEventLisenter lisenter) {
        mLisenter = lisenter;
    }

    /** Shows the popup at the bottom of the window that holds parent. */
    public void showPop(View parent) {
        // Since the popup is as wide as its parent, it spans the window's bottom edge.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Converts dp to pixels and truncates the result, so 12 at a density of 2.0 gives 24.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }

    /**
     * Receives the checked positions, which may be an empty list.
     */
    public interface onEventLisenter {
        void onItemClick(ArrayList<Integer> positions);
    }
}
