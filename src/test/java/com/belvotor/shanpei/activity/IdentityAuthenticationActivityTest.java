/*
 * Drives the courier identity screen end to end against the stub server. Each company, city and
 * site picker is built from the intent its caller recorded, and the results are handed back
 * innermost picker first. The photo is fed in as a gallery result, and the submission is checked
 * in the stub's stored account. A second test holds the stub's store lock so that a search is
 * typed before the site list arrives. A third test swaps the upload-credential URL for one that
 * fails and restores it in finally.
 */
package com.belvotor.shanpei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.TestSupport;
import com.belvotor.shanpei.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IdentityAuthenticationActivityTest {

    /**
     * Every test here logs in as this account, and submissions are read back from the stub store
     * under this key.
     */
    private static final String PHONE = "13800000002";

    /** Name and ID number, company and site pickers, service hours and the ID photo, then 提交. */
    @Test
    public void submitTheCourierProfile() throws Exception {
        StubServer server = TestSupport.server();
        TestSupport.loginAs(server, PHONE);
        Application app = RuntimeEnvironment.getApplication();
        IdentityAuthenticationActivity identity =
                Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
        final TextView company = identity.findViewById(R.id.tv_company);
        // Waits until the screen has shown the profile it loaded, so the edits and picks that
        // follow act on a loaded screen.
        TestSupport.waitFor(() -> "闪配速递".equals(company.getText().toString()));
        ((TextView) identity.findViewById(R.id.card_name)).setText("赵强");
        ((TextView) identity.findViewById(R.id.card_number)).setText("310115199404041234");

        identity.findViewById(R.id.ll_company).performClick();
        Intent pickCompany = shadowOf(identity).getNextStartedActivityForResult().intent;
        CompanyActivity companies = Robolectric.buildActivity(CompanyActivity.class, pickCompany).setup().get();
        // The company list must hold exactly two rows; the second is picked, and its id reaches
        // the site picker as COMPANY_ID below.
        pickRow(companies.findViewById(R.id.lv_companies), 2, 1);
        returnResult(companies, identity, pickCompany);
        assertEquals("同城快运", company.getText().toString());

        identity.findViewById(R.id.ll_site).performClick();
        Intent pickSite = shadowOf(identity).getNextStartedActivityForResult().intent;
        assertEquals("C2", pickSite.getStringExtra("COMPANY_ID"));
        SiteActivity cities = Robolectric.buildActivity(SiteActivity.class, pickSite).setup().get();
        // There is one city row; tapping it starts the in-city site list with the city's name as
        // the "name" extra.
        pickRow(cities.findViewById(R.id.country_lvcountry), 1, 0);
        Intent pickInCity = shadowOf(cities).getNextStartedActivityForResult().intent;
        assertEquals("深圳市", pickInCity.getStringExtra("name"));
        SiteDetailActivity sites = Robolectric.buildActivity(SiteDetailActivity.class, pickInCity).setup().get();
        pickRow(sites.findViewById(R.id.country_lvcountry), 1, 0);
        // Results go back innermost first: the site list's result reaches the city list, which
        // then finishes with its own result for the profile screen.
        returnResult(sites, cities, pickInCity);
        returnResult(cities, identity, pickSite);
        assertEquals("南山科技园站", ((TextView) identity.findViewById(R.id.tv_site)).getText().toString());

        identity.findViewById(R.id.ll_start_time).performClick();
        // Times are saved zero-padded, so 9:00 is stored as "09:00" in the assertions below.
        TestSupport.pickTime(9, 0);
        identity.findViewById(R.id.ll_end_time).performClick();
        TestSupport.pickTime(21, 30);

        identity.findViewById(R.id.iv_photo).performClick();
        // The photo tap shows a popup; its album entry starts a GET_CONTENT request, whose result
        // is then supplied by hand.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        Intent gallery = shadowOf(identity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(app.getCacheDir(), "idcard.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 2×2 PNG is written, so the upload gets a decodable image file.
            Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.WHITE}, 2, 2,
                    Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(identity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The loading dialog stays up while the photo goes to the bucket.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        identity.findViewById(R.id.bt_Authentication).performClick();
        // Submitting opens SubmitActivity and finishes this screen; the stub has stored the fields
        // with status "3", the same status LoginActivityTest sends to the under-review dialog.
        TestSupport.waitForStart(SubmitActivity.class);
        assertTrue(identity.isFinishing());
        Map<String, String> account = server.store().account(PHONE);
        assertEquals("S401", account.get("siteid"));
        assertEquals("赵强", account.get("realName"));
        assertEquals("310115199404041234", account.get("idCardNumber"));
        assertEquals("09:00", account.get("begintime"));
        assertEquals("21:30", account.get("endtime"));
        assertEquals("3", account.get("status"));
        // On the stub's side the stored photo field is a file URI, checked to name an existing
        // file; the value itself serves as the assertion message.
        assertTrue(account.get("idCardPhotoPros"), new File(URI.create(account.get("idCardPhotoPros"))).isFile());
    }

    /** A site searched for while the city's sites are still on their way is the one picked once they come. */
    @Test
    public void siteSearchedBeforeTheListArrives() {
        StubServer server = TestSupport.server();
        TestSupport.loginAs(server, PHONE);
        Intent pickInCity = new Intent(RuntimeEnvironment.getApplication(), SiteDetailActivity.class)
                .putExtra("name", "上海市").putExtra("company_id", "C1");
        SiteDetailActivity sites;
        // the stub answers no request while its store is held
        synchronized (server.store()) {
            // The screen is built and the search typed inside the lock, so the search text is in
            // place before the stub can answer the list request.
            sites = Robolectric.buildActivity(SiteDetailActivity.class, pickInCity).setup().get();
            ((TextView) sites.findViewById(R.id.searchEditText)).setText("徐汇");
        }
        final ListView list = sites.findViewById(R.id.country_lvcountry);
        // Once the lock is released the list arrives; the row at position 0 must be the filtered
        // match, and its id is the result.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        assertEquals("S103", shadowOf(sites).getResultIntent().getStringExtra("id"));
    }

    /** When the upload credentials cannot be had, the loading dialog closes and says so. */
    @Test
    public void photoUploadThatCannotStartSaysSo() throws Exception {
        TestSupport.loginAs(TestSupport.server(), PHONE);
        Application app = RuntimeEnvironment.getApplication();
        String sts = Constants.Url.ALI_PIC;
        // The static URL is swapped before the screen is built, so the fetch of upload credentials
        // goes to an address expected to fail; finally restores it for later tests.
        Constants.Url.ALI_PIC = "http://localhost:1/";
        try {
            IdentityAuthenticationActivity identity =
                    Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
            ((TextView) identity.findViewById(R.id.card_number)).setText("310115199404041234");
            identity.findViewById(R.id.iv_photo).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
            Intent gallery = shadowOf(identity).getNextStartedActivityForResult().intent;
            File photo = new File(app.getCacheDir(), "idcard.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(new int[]{Color.RED}, 1, 1, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(identity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The dialog closing and this toast together show that the failure path ran.
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        } finally {
            Constants.Url.ALI_PIC = sts;
        }
    }

    /** Waits for the list's rows, then taps one. */
    private static void pickRow(final ListView list, final int rows, int position) {
        // Waits for the exact row count, so a wrong count shows up as a timeout rather than as a
        // wrong pick.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        list.performItemClick(null, position, position);
    }

    /** Hands a finished picker's result to the screen that started it. */
    private static void returnResult(Activity picker, Activity caller, Intent request) {
        assertTrue(picker.isFinishing());
        // The original request intent is passed back so the caller matches the result to the
        // request it made; the picker must already be finishing.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
