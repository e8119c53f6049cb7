/*
 * Shows the text of the Protocol.txt asset in a scrollable full-screen activity with a back
 * button. start() stores the caller's context in a static field before launching. onCreate,
 * initView and onClick all resolve layout and view ids through that stored context, so the
 * activity is expected to be opened through start(). The asset is read line by line into one
 * string, which becomes the text view's content.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AgreementActivity extends Activity implements View.OnClickListener {


    private ImageView returnBtn;
    private TextView agree;
    /**
     * Set by start() and used for every resource id lookup in this activity; it stays null if the
     * activity is launched by an Intent built elsewhere.
     */
    static Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(mContext, "obvifen_agreement"));
        initView();
    }

    private void initView() {
        returnBtn = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_agreement_back"));
        returnBtn.setOnClickListener(this);

        agree = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_agreement_text"));
        // Lets the TextView scroll its own content, since the loaded text can be taller than the
        // view.
        agree.setMovementMethod(ScrollingMovementMethod.getInstance());

        String files = getFromAssets("Protocol.txt");
        agree.setText(files);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(mContext, "obvifen_agreement_back")) {

            onBackPressed();

        }
    }

    public static void start(Context context) {
        if (null != context) {
            mContext = context;
            Intent intent = new Intent(context, AgreementActivity.class);
            // Needed because the given context may not be an Activity, and starting an activity
            // from a non-Activity context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Appends every line followed by '\n', so a file with lines "a" and "b" yields "a\nb\n" and an
     * empty file yields "". On any exception the stack trace is printed and the text read up to
     * that point is returned.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
                Result += '\n';
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result;

    }
}
