/*
 * Runs the brand screens under Robolectric against local test servers: creating a brand from
 * Settings, updating and deleting one, the form's checks, the server's limits, applying for
 * branded rooms, and sign-out on a revoked token. Tests share the server's brand store in
 * api.money and the static Utils.BrandedApplied flag, and Ann is signed in before each test. The
 * JSON record returned by newUser is the server's own, so setting isBrand on it grants branded
 * rooms. Clicking, typing, reading and finding dialogs and rows use the RoomPlanningTest helpers,
 * while pickTheme, pause and pickImage handle the theme sheet, network waits and the image picker.
 */
package fm.breakout.app;

import static fm.breakout.app.RoomPlanningTest.click;
import static fm.breakout.app.RoomPlanningTest.dialogWith;
import static fm.breakout.app.RoomPlanningTest.nextStarted;
import static fm.breakout.app.RoomPlanningTest.row;
import static fm.breakout.app.RoomPlanningTest.text;
import static fm.breakout.app.RoomPlanningTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import fm.breakout.app.restapi.Utils;
import fm.breakout.app.wallet.WalletProfileActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Brands and branded rooms. */
public class BrandTest extends WithLocalServers {

    /**
     * Ann's live server record and her access token, set again before every test.
     */
    JsonObject ann;
    String annToken;

    @Before
    public void annIsSignedIn() throws Exception {
        // A static flag that the application test shows being set after applying; reset so each
        // test starts not applied.
        Utils.BrandedApplied = false;
        ann = newUser("ann", "Ann", "Lee");
        annToken = signIn(ann);
    }

    /** Granted branded rooms, Ann finds Branded in Settings and creates a brand that the list then shows. */
    @Test
    public void aBrandUserCreatesABrandFromSettings() {
        // Granting branded rooms on the live record makes Settings show the Branded entry.
        ann.addProperty("isBrand", "1");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        waitFor(() -> settings.findViewById(R.id.rlBranded).getVisibility() == View.VISIBLE);
        click(settings.findViewById(R.id.rlBranded));
        // Started through a controller, not opened, so the list can later be paused and resumed to
        // reload.
        ActivityController<BrandListActivity> listing = start(BrandListActivity.class, nextStarted(settings));
        BrandListActivity list = listing.get();
        // With no brands yet, the list section stays hidden.
        waitFor(() -> list.findViewById(R.id.ll_brand_list).getVisibility() == View.GONE);
        click(list.findViewById(R.id.publishbtn));

        CreateBrandActivity create = open(CreateBrandActivity.class, nextStarted(list));
        View form = create.findViewById(android.R.id.content);
        type(form, R.id.edt_brand_name, "Acme Jazz");
        type(form, R.id.edt_brand_tag, "Jazz every night");
        // The sheet's row at position 1 is the theme the screen names Sunset.
        pickTheme(create, 1);
        assertEquals("Sunset", text(form, R.id.tv_select_theme_name));
        click(create.findViewById(R.id.tv_Create_branded));
        waitFor(create::isFinishing);
        assertEquals(context().getString(R.string.brand_room_update), ShadowToast.getTextOfLatestToast());
        // Only one brand exists, so the map's first value is the one just created.
        JsonObject brand = api.money.brands.values().iterator().next();
        assertEquals("Acme Jazz", brand.get("brandName").getAsString());
        assertEquals("Jazz every night", brand.get("tagline").getAsString());
        assertEquals("Sunset", brand.get("themeName").getAsString());

        // Pausing and resuming makes the list fetch again and show the new brand.
        listing.pause().resume();
        RecyclerView brands = list.findViewById(R.id.rvBrands);
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 1);
        assertEquals("Acme Jazz", text(row(brands, 0), R.id.tvBrandName));
        // With one brand, the list still offers to create another.
        assertEquals(View.VISIBLE, list.findViewById(R.id.llCreate).getVisibility());
    }

    /** A brand opened from the list gets a new tagline and logo, and is then deleted. */
    @Test
    public void aBrandIsUpdatedWithANewLogoAndThenDeleted() throws Exception {
        ann.addProperty("isBrand", "1");
        // Made directly on the server with themeId 1, which the form shows as Ocean Blue once the
        // themes load.
        post("1/createbrand", annToken, "brandName", "Acme Jazz", "tagline", "Jazz", "logo", "", "themeId", "1");
        // Granted up front so choosing a logo starts the picker without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<BrandListActivity> listing = start(BrandListActivity.class, null);
        BrandListActivity list = listing.get();
        RecyclerView brands = list.findViewById(R.id.rvBrands);
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 1);
        click(row(brands, 0).findViewById(R.id.lay_brand_set_already));

        UpdateBrandActivity update = open(UpdateBrandActivity.class, nextStarted(list));
        View form = update.findViewById(android.R.id.content);
        assertEquals("Acme Jazz", text(form, R.id.edt_brand_name));
        waitFor(() -> "Ocean Blue".equals(text(form, R.id.tv_select_theme_name)));
        type(form, R.id.edt_brand_tag, "Late jazz");
        click(update.findViewById(R.id.tv_select_logo));
        // The logo dialog offers camera or gallery; the gallery is chosen.
        click(dialogWith(R.id.galleryId).findViewById(R.id.galleryId));
        // Takes the intent the screen started for a result, runs the picker on it, and hands the
        // picker's answer back to the screen.
        Intent toPicker = shadowOf(update).getNextStartedActivityForResult().intent;
        shadowOf(update).receiveResult(toPicker, Activity.RESULT_OK, pickImage(toPicker));
        // Gives the logo upload time to finish before publishing.
        pause(1500);
        click(update.findViewById(R.id.publishbtn));
        waitFor(update::isFinishing);
        JsonObject brand = api.money.brands.values().iterator().next();
        assertEquals("Late jazz", brand.get("tagline").getAsString());
        // The saved logo is the uploaded image's address, beginning with the app's cloud image
        // prefix.
        assertTrue(brand.get("logo").getAsString().startsWith(Utils.Cloude_Image_Prifix));

        listing.pause().resume();
        // After the reload, the row shows the new tagline.
        waitFor(() -> "Late jazz".equals(text(row(brands, 0), R.id.tvBrandDesc)));
        click(row(brands, 0).findViewById(R.id.lay_brand_set_already));
        UpdateBrandActivity again = open(UpdateBrandActivity.class, nextStarted(list));
        click(again.findViewById(R.id.tvDelete));
        // Deleting asks for confirmation; OK removes the brand on the server.
        click(dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok));
        waitFor(again::isFinishing);
        assertTrue(api.money.brands.isEmpty());
        assertEquals("Brand Removed Successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The form asks for a name, a tagline and a theme in that order; the server's refusal of a user
     * not granted branded rooms is shown; with two brands the list offers no further one.
     */
    @Test
    public void theBrandFormAndTheServerKeepBrandsInBounds() throws Exception {
        // Opened without isBrand, so the form's own checks pass but the server refuses.
        CreateBrandActivity create = open(CreateBrandActivity.class, new Intent());
        View form = create.findViewById(android.R.id.content);
        click(create.findViewById(R.id.tv_Create_branded));
        assertEquals(context().getString(R.string.enter_brand_Brandname), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_brand_name, "Acme Jazz");
        click(create.findViewById(R.id.tv_Create_branded));
        assertEquals(context().getString(R.string.enter_brand_Tagline), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_brand_tag, "Jazz");
        click(create.findViewById(R.id.tv_Create_branded));
        // Each click stops at the first empty field: name, then tagline, then theme.
        assertEquals(context().getString(R.string.select_theme_brand), ShadowToast.getTextOfLatestToast());
        pickTheme(create, 0);
        click(create.findViewById(R.id.tv_Create_branded));
        // The refusal message comes from the server and is shown as a toast.
        waitFor(() -> "Branded rooms are not enabled for your account.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api.money.brands.isEmpty());

        ann.addProperty("isBrand", "1");
        // Two brands made directly on the server fill the allowed number.
        post("1/createbrand", annToken, "brandName", "Acme", "tagline", "Jazz", "logo", "", "themeId", "1");
        post("1/createbrand", annToken, "brandName", "Bop", "tagline", "Bebop", "logo", "", "themeId", "2");
        BrandListActivity list = open(BrandListActivity.class, new Intent());
        RecyclerView brands = list.findViewById(R.id.rvBrands);
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 2);
        // With two brands, the list hides its create row.
        assertEquals(View.GONE, list.findViewById(R.id.llCreate).getVisibility());
    }

    /** The branded-room application checks its fields, goes to the server once, and the wallet profile then says so. */
    @Test
    public void anApplicationForBrandedRoomsIsSentOnce() {
        WalletProfileActivity profile = open(WalletProfileActivity.class, new Intent());
        click(profile.findViewById(R.id.ll1));
        BrandedroomApplyActivity apply = open(BrandedroomApplyActivity.class, nextStarted(profile));
        View form = apply.findViewById(android.R.id.content);
        // The name is valid, but the email has no domain ending, the contact is three digits, the
        // website has no scheme and the description is empty; each of these shows its own error.
        type(form, R.id.edt_branded_name, "Acme Jazz");
        type(form, R.id.edt_branded_email, "ann@acme");
        type(form, R.id.edt_branded_contact, "555");
        type(form, R.id.edt_branded_website, "acme");
        click(apply.findViewById(R.id.submitbtn));
        assertEquals("Invalid details, Please check!", ShadowToast.getTextOfLatestToast());
        for (int error : new int[]{R.id.tv_error_email, R.id.tv_error_contact, R.id.tv_error_brandwebsite, R.id.tv_error_about}) {
            assertEquals(View.VISIBLE, form.findViewById(error).getVisibility());
        }
        assertEquals(View.GONE, form.findViewById(R.id.tv_error_brandname).getVisibility());

        type(form, R.id.edt_branded_email, "ann@acme.com");
        type(form, R.id.edt_branded_contact, "5550101234");
        type(form, R.id.edt_branded_website, "https://acme.com");
        type(form, R.id.descriptionid, "A jazz label");
        click(apply.findViewById(R.id.submitbtn));
        waitFor(apply::isFinishing);
        JsonObject sent = api.money.applications.get(0);
        // The application is sent with type "2".
        assertEquals("2", sent.get("type").getAsString());
        assertEquals("Acme Jazz", sent.get("brandName").getAsString());
        assertEquals("ann@acme.com", sent.get("brandEmail").getAsString());
        assertEquals("https://acme.com", sent.get("brandWebsite").getAsString());
        // The sent phone ends with the typed digits, so a prefix may precede them.
        assertTrue(sent.get("phone").getAsString().endsWith("5550101234"));

        // After applying once, the wallet profile opens nothing and explains why.
        click(profile.findViewById(R.id.ll1));
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You've already applied for creating branded room"));
    }

    /** A revoked token on the brand screens signs the user out. */
    @Test
    public void aRevokedTokenOnTheBrandScreensLogsOut() throws Exception {
        for (Class<? extends Activity> screen : List.of(BrandListActivity.class, CreateBrandActivity.class, UpdateBrandActivity.class)) {
            // Each pass signs in for a fresh token, then ends that session on the server, so the
            // screen's first request is refused.
            post("1/logouttime", signIn(ann));
            // The theme and logo extras are ones UpdateBrandActivity can read; the same intent
            // serves all three screens.
            Activity shown = open(screen, new Intent().putExtra("themeId", "1").putExtra("logo", ""));
            waitFor(shown::isFinishing);
            assertEquals(LoginActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opens the theme sheet once the themes have loaded, ticks the theme at the position and taps OK. */
    private static void pickTheme(Activity form, int position) {
        // Gives the themes time to load before the sheet is opened.
        pause(500);
        click(form.findViewById(R.id.lay_Select_Theme));
        Dialog sheet = dialogWith(R.id.rvThemes);
        // Ticks the row's select mark; OK then applies the choice to the form.
        click(row(sheet.findViewById(R.id.rvThemes), position).findViewById(R.id.iv_select));
        click(sheet.findViewById(R.id.btnOK));
    }

    /** Lets network answers arrive for the time, as a user would wait. */
    private static void pause(long millis) {
        // Waits on the wall clock, not a looper clock, so replies from the local servers have real
        // time to arrive.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the ImagePickerActivity that a screen started, with the gallery handing back a picture. */
    private static Intent pickImage(Intent toPicker) {
        // The picker starts a gallery request as soon as it opens, which is taken next.
        ImagePickerActivity picker = open(ImagePickerActivity.class, toPicker);
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        // A 40 by 40 picture filled with one colour, encoded as PNG, serves as the gallery's
        // chosen image.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/media/8");
        // Registers those PNG bytes at the content address, so the picker reads them when it opens
        // the returned Uri.
        shadowOf(context().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        // The picker's own result is what the brand screen expects back from it.
        return shadowOf(picker).getResultIntent();
    }
}
