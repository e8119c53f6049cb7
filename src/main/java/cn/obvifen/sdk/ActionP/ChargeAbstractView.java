/*
 * Base for payment screens that build their own view and react once their activity is created.
 */
package cn.obvifen.sdk.ActionP;

import android.view.View;

public  abstract  class   ChargeAbstractView {
    
     public abstract View createView();
     public abstract  void   activityCreated();
    
}
