/*
 * Package-private holder for the views of one payment-option row: icon, name, discount text and
 * container.
 */
package com.obteria.yyb.adatper;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PayWayView {

    ImageView payIcon;
    TextView name, discountText;
    LinearLayout line;

}
