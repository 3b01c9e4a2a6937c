/*
 * Builds a hidden popup and attaches it to the shared container. show rebuilds the popup's rows
 * from the comma-separated historyLoginUsers preference and makes it visible. Row objects
 * (UserItem) are recycled through a stack: rows taken off the list are pushed onto it and popped
 * again before any new ones are created. The cancel button only hides the popup, and
 * setInvokeItemText writes the given text onto the button passed in as invokeView.
 */
package com.elnolin.eatery.orderdesk.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.orderdesk.IViewComponent;
import com.elnolin.eatery.orderdesk.activityh.R;
import com.elnolin.eatery.orderdesk.login.item.UserItem;

import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

/**
 * 显示历史登录的用户名
 * 
 */
public class SelectUserBox implements IViewComponent {
    private View selectUserView;
    private LinearLayout itemList;
    private Button cancleBtn;
    private Activity context;
    private LayoutInflater inflater;
    private FrameLayout globalContainerView;
    private SharedPreferences perferences;
    private Stack<UserItem> userItemPool;
    private Button invokeBtn;

    public SelectUserBox(Activity context, LayoutInflater inflater, Button invokeView,
            FrameLayout globalContainerView) {
        this.context = context;
        this.inflater = inflater;
        this.globalContainerView = globalContainerView;
        this.invokeBtn = invokeView;
        perferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.init();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    @Override
    public void initMainView() {
        selectUserView = inflater.inflate(R.layout.login_user_popup, null);
        itemList = (LinearLayout) selectUserView.findViewById(R.id.list_item);
        cancleBtn = (Button) selectUserView.findViewById(R.id.btn_cancel);

        // The popup is added to the container once, starting invisible; later show and hide calls
        // only toggle its visibility.
        selectUserView.setVisibility(View.INVISIBLE);
        globalContainerView.addView(selectUserView);

        userItemPool = new Stack<UserItem>();
    }

    public void initDataView() {
        this.resetUserList();
        // Example: "ann,bob" gives two rows in stored order; a missing or blank preference leaves
        // the list empty after the reset.
        String usernames = perferences.getString("historyLoginUsers", "");
        if (StringUtils.isNotBlank(usernames)) {
            String[] usernameArray = usernames.split(",");
            if ((usernameArray != null) && (usernameArray.length > 0)) {
                UserItem userItem = null;
                for (int i = 0; i < usernameArray.length; i++) {
                    // Pooled rows are reused before any new UserItem is created.
                    if (!userItemPool.isEmpty()) {
                        userItem = userItemPool.pop();
                    } else {
                        userItem = new UserItem(context, inflater, this, globalContainerView);
                    }

                    userItem.initWithUsername(usernameArray[i]);
                    itemList.addView(userItem.getUserItemView());
                }
            }
        }
    }

    private void resetUserList() {
        if (itemList.getChildCount() > 0) {
            UserItem userItem = null;
            for (int i = 0; i < itemList.getChildCount(); i++) {
                // Each row view's tag must hold its UserItem, because it is cast here without a
                // null check.
                userItem = (UserItem) itemList.getChildAt(i).getTag();
                userItemPool.push(userItem);
            }
            // Views are detached only after their items are pooled, so the next initDataView can
            // attach the same rows again.
            itemList.removeAllViews();
        }
    }

    private void initButtonEvent() {
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setInvokeItemText(CharSequence text) {
        invokeBtn.setText(text);
    }

    /**
     * A row view without a tag is still removed from the list but is not pooled.
     */
    public void removeUserItem(View itemView) {
        if (itemView.getTag() != null) {
            UserItem userItem = (UserItem) itemView.getTag();
            userItemPool.push(userItem);
        }
        itemList.removeView(itemView);
    }

    @Override
    public void setVisibility(int visibility) {
        selectUserView.setVisibility(visibility);
    }

    public void show() {
        // The list is rebuilt on every show, so the popup reflects the stored history at that
        // moment.
        this.initDataView();
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }
}
