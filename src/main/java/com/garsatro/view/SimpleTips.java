/*
 * Describes a tip for TipsBuilder: its position comes from a gravity, or from an anchor view plus
 * x and y offsets. Every constructor defaults to CENTER gravity, zero offsets and no anchor, and
 * overrides only the values it receives. The key is the runtime class's simple name, so each
 * subclass has its own key and instances of one class share a key. getView returns null, so a
 * subclass has to override it to supply content.
 */
package com.garsatro.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class SimpleTips implements TipsBuilder.TipsAdapter {
    
    private String mKey;
    private int mGravity;
    private int mXoff;
    private int mYoff;
    private View mAnchor;
    
    public SimpleTips(){
        // A subclass such as a class named LoginTip gets the key "LoginTip", not "SimpleTips".
        mKey = getClass().getSimpleName();
        mGravity = Gravity.CENTER;
        mXoff = 0;
        mYoff = 0;
        mAnchor = null;
    }
    
    public SimpleTips(int gravity){
        mKey = getClass().getSimpleName();
        mGravity = gravity;
        mXoff = 0;
        mYoff = 0;
        mAnchor = null;
    }
    
    public SimpleTips(int gravity,int xoff,int yoff){
        mKey = getClass().getSimpleName();
        mGravity = gravity;
        mXoff = xoff;
        mYoff = yoff;
        mAnchor = null;
    }
    
    public SimpleTips(View anchor){
        mKey = getClass().getSimpleName();
        // The anchored constructors keep CENTER gravity; the anchor and offsets set the position.
        mGravity = Gravity.CENTER;
        mXoff = 0;
        mYoff = 0;
        mAnchor = anchor;
    }
    
    public SimpleTips(View anchor,int xoff,int yoff){
        mKey = getClass().getSimpleName();
        mGravity = Gravity.CENTER;
        mXoff = xoff;
        mYoff = yoff;
        mAnchor = anchor;
    }
    
    @Override
    public View getView(Context context) {
        return null;
    }

    @Override
    public int getGravity() {
        return mGravity;
    }

    @Override
    public View getAnchor() {
        return mAnchor;
    }

    @Override
    public int getXoff() {
        return mXoff;
    }

    @Override
    public int getYoff() {
        return mYoff;
    }

    @Override
    public String getKey() {
        return mKey;
    }

}
