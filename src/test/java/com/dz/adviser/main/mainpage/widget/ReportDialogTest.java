/*
 * Drives the discovery page's report link end to end on the shown discovery web view. A bridge
 * command reporting the user as not authorized opens a password dialog. A wrong password leaves
 * the dialog open with its error view shown. A second password closes the dialog and starts the
 * PDF screen with the report's address. That screen is then built from the recorded intent and
 * awaited until the renderer has pages. Each wait is bounded at 5000 ms, and each step needs the
 * previous answer to have arrived.
 */
package com.dz.adviser.main.mainpage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.activity.PdfActivity;
import com.dz.adviser.main.mainpage.fragment.DiscoveryFragment;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class ReportDialogTest {

    @Test
    public void reportPasswordThenThePdf() throws Exception {
        NewMainActivity main = HomeSteps.launch("13930000401");
        // The H5 base comes from a system property, so the expected addresses follow whichever
        // server the run points at.
        String h5 = System.getProperty("adviser.server.trade");
        HomeSteps.tab(main, 3);
        WebView discovery = HomeSteps.fragment(main, DiscoveryFragment.class).getWebView();
        assertEquals(h5 + "/discover-more.html", discovery.getUrl());

        // the page's "操盘报告" link
        HomeSteps.bridge(discovery, HomeSteps.cmd("view", "checkJYReportPassword", "{\"authorized\":false}"));
        // getLatestDialog answers the most recently shown dialog, so it must be read right after
        // the bridge call that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText password = (EditText) dialog.findViewById(R.id.password_id);
        TextView error = (TextView) dialog.findViewById(R.id.error_id);

        password.setText("report2017");
        dialog.findViewById(R.id.dialog_submit_id).performClick();
        // The server checks the password asynchronously, so the test runs the device until the
        // error shows; the assertion fails if that takes more than 5000 ms.
        assertTrue(Host.runUntil(5000, () -> error.getVisibility() == View.VISIBLE));
        assertEquals("密码错误，请重新输入", error.getText().toString());
        assertTrue(dialog.isShowing());

        password.setText("report2018");
        // Typing a new password must hide the error before any submit; this asserts that behaviour
        // of the dialog.
        assertFalse(error.getVisibility() == View.VISIBLE);
        // Called before the second submit so the lookup that follows sees the screen this submit
        // starts rather than earlier ones.
        HomeSteps.clearStarted(main);
        dialog.findViewById(R.id.dialog_submit_id).performClick();
        assertTrue(Host.runUntil(5000, () -> !dialog.isShowing()));
        Intent pdf = HomeSteps.started(main, PdfActivity.class);
        assertEquals(h5 + "/report.pdf", pdf.getStringExtra("url"));

        // the PDF screen downloads the report and hands it to the renderer
        PdfActivity screen = Robolectric.buildActivity(PdfActivity.class, pdf).setup().get();
        PDFView view = (PDFView) screen.findViewById(R.id.pdf_view_id);
        // The page count only rises above zero once the download has finished and the renderer has
        // loaded the file.
        assertTrue(Host.runUntil(5000, () -> view.getPageCount() > 0));
    }
}
