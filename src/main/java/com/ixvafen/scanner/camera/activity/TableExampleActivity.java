/*
 * Shows a fixed example screen for table conversion, reached through its router path or the
 * companion's start helper. The exit control and the convert-now button both just close the
 * screen; neither starts a conversion here. The two overrides give the base activity this screen's
 * event source and category as its conversion values.
 */
package com.ixvafen.scanner.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.scanner.ui.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.scanner.ui.EventCategory;
import app.scanner.ui.EventSource;
import com.ixvafen.scanner.camera.R;
import kotlin.jvm.internal.Intrinsics;

@Route(path = "/camera/TableExampleActivity")
public final class TableExampleActivity extends BaseActivity {
    /**
     * Static holder for the launch helper, so callers can start this screen without building the
     * intent themselves.
     */
    public static final Companion companion = new Companion(null);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_table_example);
        findViewById(R.id.table_example_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closing returns the user to whichever screen launched this one.
                TableExampleActivity.this.finish();
            }
        });
        findViewById(R.id.btn_convert_tables_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Behaves the same as the exit control.
                TableExampleActivity.this.finish();
            }
        });
    }

    @Override
    public String getConversionType() {
        return EventSource.CONVERSION.getValue();
    }

    @Override
    public String getConversionEvent() {
        return EventCategory.CONVERSION_EVENT.getValue();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The intent names this class directly, so the start does not go through the router.
            context.startActivity(new Intent(context, TableExampleActivity.class));
        }
    }
}
