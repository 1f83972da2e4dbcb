/*
 * Builds a menu entry from an inflated layout that holds an icon and a title, set from XML
 * attributes with one icon for the selected state and one for the normal state. The constructor
 * inflates the layout, finds the child views, reads the attributes and fills in the title. It then
 * calls checked(false), so every item starts out showing the normal icon. Callers switch between
 * the two images later through checked.
 */
package com.pellevel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.app.R;

public class ItemIcon extends LinearLayout{
    private ImageView mIcon;
    private TextView mTitle;
    private String title;//文字的数据
    private int selectedIcon;//Icon
    private int normalIcon;

    private Context mContext;

    public ItemIcon(Context context) {
        this(context,null);
    }

    public ItemIcon(Context context, AttributeSet attrs) {
       this(context,attrs,0);
    }

    public ItemIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.menu_item,this);
        init();
        // Must run after init and before initDate, because initDate writes the values read here
        // into the views that init looked up.
        readAttrs(attrs);
        initDate();
        //初始化状态没有选中
        checked(false);
    }


    //初始化View
    private void init() {
        mIcon = (ImageView)findViewById(R.id.icon);
        mTitle = (TextView)findViewById(R.id.title);
    }

    //自定义属性
    private void readAttrs(AttributeSet attrs) {
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.ItemIcon);
        // Attributes are read by styleable index: 0 is the selected icon, 1 the normal icon, and 2
        // the title; a missing entry leaves the field unchanged.
        if(array.hasValue(2)){
            title = array.getString(2);
        }
        if(array.hasValue(0)){
            selectedIcon = array.getResourceId(0,-1);
        }
        if(array.hasValue(1)){
            normalIcon = array.getResourceId(1,-1);
        }
        array.recycle();
    }
    //初始化数据
    private void initDate(){
        if(!TextUtils.isEmpty(title))
        mTitle.setText(title);
        if(selectedIcon != -1)
            mIcon.setImageResource(selectedIcon);
    }

    //初始化选中样式
    public void checked(boolean isItemSelected){
        // Only swaps the image resource; the title is not affected.
        if(isItemSelected){
            mIcon.setImageResource(selectedIcon);
        }else{
            mIcon.setImageResource(normalIcon);
        }
    }
}
