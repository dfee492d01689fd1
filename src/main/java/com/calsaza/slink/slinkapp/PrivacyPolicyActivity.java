/*
 * Shows the app's privacy policy as formatted text below a toolbar with an Up arrow. The policy is
 * a fixed HTML string built in initializeData, converted with Html.fromHtml and set on a TextView,
 * so showing it needs neither network nor storage. Setup runs in onPostCreate through initialize,
 * which must find the views in initializeUI before initializeData fills the text view. Up and back
 * both end in onBackPressed, which closes the screen.
 */
package com.calsaza.slink.slinkapp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

/**
 * A read-only screen: it writes nothing to preferences or the database and returns no result to
 * the caller.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, before any other setup runs.
     */
    private Context context;
    /**
     * Becomes the support action bar in initializeUI, which turns on the Up arrow handled by
     * onSupportNavigateUp.
     */
    private Toolbar toolbar;
    /**
     * Found in initializeUI and filled in initializeData; it stays null until onPostCreate runs.
     */
    private TextView contentTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Only the layout and the context are set here; the view lookups wait for onPostCreate.
        context = this;
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By this point the content view from onCreate is in place, so the findViewById calls in
        // initializeUI find their views.
        initialize();
    }

    /**
     * Behaves like onSupportNavigateUp: it closes the screen instead of going to a parent
     * activity, and returns true so the event counts as handled.
     */
    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Called for the toolbar's Up arrow because that toolbar is the support action bar. Sending it
     * to onBackPressed makes Up and Back behave the same.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The default back handling closes the activity, and finish() follows it; nothing is saved on
     * the way out because the screen holds no edits.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * initializeUI must run before initializeData, which uses contentTV; swapping them would make
     * initializeData call setText on a null view.
     */
    private void initialize() {
        initializeUI();
        initializeOnClickListener();
        registerCallbacks();
        initializeData();
    }

    /**
     * Both views are looked up before the action bar is set up, so every later step in initialize
     * can use them.
     */
    private void initializeUI() {
        toolbar = findViewById(R.id.toolbar);
        contentTV = findViewById(R.id.tvContent);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar here because setSupportActionBar
        // has just been called, so these two calls do not get null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Sets the toolbar title, since the toolbar is now the action bar.
        setTitle("Privacy Policy");
    }
    /**
     * Empty: the only control on this screen is the Up arrow, which onSupportNavigateUp handles.
     */
    private void initializeOnClickListener() {

    }

    /**
     * An empty hook, kept so initialize runs the same four steps in order.
     */
    private void registerCallbacks() {

    }

    /**
     * Builds the policy as one HTML string of paragraphs, bold headings and br line breaks, and
     * shows it in contentTV. It runs once each time the activity is created, so a recreated screen
     * rebuilds the same text from the same string.
     */
    private void initializeData() {
        // Html.fromHtml handles the p, strong and br tags and entities such as &nbsp;, &ldquo; and
        // &bull;. It does not apply the font-family or font-size styles, so the text uses the
        // TextView's own font and size. The "\n" between paragraphs is treated as whitespace and
        // adds no extra lines. Editing the policy means editing this string and rebuilding the
        // app.
        String content = "<p><span style=\"font-size: 18pt; font-family: 'times new roman', times;\"><strong>Privacy Policy</strong></span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">Jordan Avery has built the Slink - Reminder + Link/App/Images/Tags app as a Free app. This Service is provided by Jordan Avery at no cost and is intended for use as is.</span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">This page is used to inform visitors regarding my policies with the collection, use, and disclosure of Personal Information if anyone decides to use my Service. If you choose to use my Service, then you agree to the collection and use of information in relation to this policy.</span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">The Personal Information that this Service collects is used only for providing and improving the Service. I will not use or share your information with anyone except as described in this Privacy Policy.</span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">The terms used in this Privacy Policy have the same meanings as in our Terms and Conditions,&nbsp;which is accessible at Slink - Reminder + Link/App/Images/Tags unless otherwise defined in this Privacy Policy.</span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\"><strong><span style=\"font-size: 14pt;\">Information Collection and Use</span></strong></span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">For a better experience, while using our Service, you might be required to submit personally&nbsp;identifiable information. The information that the Service requests will be retained only on your&nbsp;device and is not collected by me in any way.</span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">The app does use third party services that may collect information used to identify you.&nbsp;Link to privacy policy of third party service providers used by the app</span><br /><span style=\"font-family: 'times new roman', times;\">Google Play Services</span><br /><span style=\"font-family: 'times new roman', times;\">Crashlytics</span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\"><strong><span style=\"font-size: 14pt;\">Log Data</span></strong></span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">I want to inform you that whenever you use my Service, in a case of an error in the app I collect</span><br /><span style=\"font-family: 'times new roman', times;\">data and information (through third party products) on your phone called Log Data. This Log Data</span><br /><span style=\"font-family: 'times new roman', times;\">may include information such as your device Internet Protocol (&ldquo;IP&rdquo;) address, device name,</span><br /><span style=\"font-family: 'times new roman', times;\">operating system version, the configuration of the app when utilizing my Service, the time and date</span><br /><span style=\"font-family: 'times new roman', times;\">of your use of the Service, and other statistics.</span></p>\n" +
                "<p><span style=\"font-size: 14pt;\"><strong><span style=\"font-family: 'times new roman', times;\">Cookies</span></strong></span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">Cookies are files with a small amount of data that are commonly used as anonymous unique</span><br /><span style=\"font-family: 'times new roman', times;\">identifiers. These are sent to your browser from the websites that you visit and are stored on your</span><br /><span style=\"font-family: 'times new roman', times;\">device's internal memory. This Service does not use these &ldquo;cookies&rdquo; explicitly.</span><br /><span style=\"font-family: 'times new roman', times;\">However, the app may use third party code and libraries that use &ldquo;cookies&rdquo; to collect information</span><br /><span style=\"font-family: 'times new roman', times;\">and improve their services. You have the option to either accept or refuse these cookies and know</span><br /><span style=\"font-family: 'times new roman', times;\">when a cookie is being sent to your device. If you choose to refuse our cookies, you may not be able</span><br /><span style=\"font-family: 'times new roman', times;\">to use some portions of this Service.</span></p>\n" +
                "<p><span style=\"font-size: 14pt;\"><strong><span style=\"font-family: 'times new roman', times;\">Service Providers</span></strong></span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">I may employ third-party companies and individuals due to the following reasons:</span><br /><span style=\"font-family: 'times new roman', times;\">&bull; To facilitate our Service;</span><br /><span style=\"font-family: 'times new roman', times;\">&bull; To provide the Service on our behalf;</span><br /><span style=\"font-family: 'times new roman', times;\">&bull; To perform Service-related services; or</span><br /><span style=\"font-family: 'times new roman', times;\">&bull; To assist us in analysing how our Service is used.</span><br /><span style=\"font-family: 'times new roman', times;\">I want to inform users of this Service that these third parties have access to your Personal&nbsp;</span><span style=\"font-family: 'times new roman', times;\">Information. The reason is to perform the tasks assigned to them on our behalf. However, they are&nbsp;</span><span style=\"font-family: 'times new roman', times;\">obligated not to disclose or use the information for any other purpose.</span></p>\n" +
                "<p><span style=\"font-size: 14pt;\"><strong><span style=\"font-family: 'times new roman', times;\">Security</span></strong></span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">I value your trust in submitting your Personal Information, thus we are striving to use commercially</span><br /><span style=\"font-family: 'times new roman', times;\">acceptable means of protecting it. But remember that no method of transmission over the internet,</span><br /><span style=\"font-family: 'times new roman', times;\">or method of electronic storage is 100% secure and reliable, and I cannot guarantee its absolute</span><br /><span style=\"font-family: 'times new roman', times;\">security.</span></p>\n" +
                "<p><strong><span style=\"font-family: 'times new roman', times; font-size: 14pt;\">Links to Other Sites</span></strong></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">This Service may contain links to other sites. If you click on a third-party link, you will be directed</span><br /><span style=\"font-family: 'times new roman', times;\">to that site. Note that these external sites are not operated by me. Therefore, I strongly advise you to</span><br /><span style=\"font-family: 'times new roman', times;\">review the Privacy Policy of these websites. I have no control over and assume no responsibility for</span><br /><span style=\"font-family: 'times new roman', times;\">the content, privacy policies, or practices of any third-party sites or services.</span></p>\n" +
                "<p><span style=\"font-size: 14pt;\"><strong><span style=\"font-family: 'times new roman', times;\">Children&rsquo;s Privacy</span></strong></span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">These Services do not address anyone under the age of 13. I do not knowingly collect personally</span><br /><span style=\"font-family: 'times new roman', times;\">identifiable information from children under 13. If you are a parent or guardian and you are aware</span><br /><span style=\"font-family: 'times new roman', times;\">that your child has provided us with personal information, please contact me so that I will be able to&nbsp;</span><span style=\"font-family: 'times new roman', times;\">do necessary actions.</span></p>\n" +
                "<p><span style=\"font-size: 14pt;\"><strong><span style=\"font-family: 'times new roman', times;\">Changes to This Privacy Policy</span></strong></span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">I may update our Privacy Policy from time to time. Thus, you are advised to review this age&nbsp;</span><span style=\"font-family: 'times new roman', times;\">periodically for any changes. I will notify you of any changes by posting the new Privacy Policy on&nbsp;</span><span style=\"font-family: 'times new roman', times;\">this page. These changes are effective immediately after they are posted on this page.</span></p>\n" +
                "<p><span style=\"font-size: 14pt;\"><strong><span style=\"font-family: 'times new roman', times;\">Contact Us</span></strong></span></p>\n" +
                "<p><span style=\"font-family: 'times new roman', times;\">If you have any questions or suggestions about my Privacy Policy, do not hesitate to contact me.</span></p>";
        // fromHtml returns a Spanned that keeps the bold spans and the line breaks. The text has
        // no anchor tags and no movement method is set, so nothing in it can be clicked, and the
        // lines naming outside services show as plain text.
        contentTV.setText(Html.fromHtml(content));
    }

}
