/*
 * Base activity that inflates and sets the layout named by getLayoutResId in onCreate, and
 * registers itself with ActivityHelper on every resume.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseLayoutActivity extends AppCompatActivity {

    protected abstract @LayoutRes
    int getLayoutResId();

    protected View contentView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A layout id of 0 skips inflation, so contentView stays null and setContentView is not
        // called; the subclass then sets its own content.
        if (getLayoutResId() != 0) {
            contentView = inflater.inflate(getLayoutResId(), null, false);
        }

        if (contentView != null) {
            setContentView(contentView);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so each return to the foreground registers the
        // activity again.
        ActivityHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
