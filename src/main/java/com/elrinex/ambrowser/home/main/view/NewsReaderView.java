/*
 * Shows one news item in a panel that slides in from the left. show posts populateNews back to the
 * handler, which fills the header text, loads both images, points the WebView at the server's
 * article page for the item id and tints the like row. The like and dislike icons change the
 * item's like state and counts locally, then send the new state through RemoteApi and post a
 * LikeEvent when the call succeeds. The offline button downloads both images and appends a copy of
 * the item to the offline list once both local names are set. applyTheme recolours the header and,
 * while the panel is showing, runs show again.
 */
package com.elrinex.ambrowser.home.main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.core.base.BaseActivity;
import com.elrinex.ambrowser.core.base.KRelateLayout;
import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.bookmark.BookmarkAnimationPopup;
import com.elrinex.ambrowser.home.main.utils.IconTinter;
import com.elrinex.ambrowser.news.RemoteApi;
import com.elrinex.ambrowser.utils.DateUtil;
import com.elrinex.ambrowser.utils.DeviceIdUtil;
import com.elrinex.ambrowser.utils.FileUtil;
import com.elrinex.ambrowser.utils.ViewAnimUtil;
import com.galdanix.browser.R;

import java.util.List;

/**
 * Slide-in reader for one NewsItem; call setNews before show, since show does nothing while news
 * is null.
 */
public class NewsReaderView extends KRelateLayout implements View.OnClickListener {
    protected View contentView;
    protected TextView titleView;
    protected ImageView siteIconView;
    protected TextView siteNameView;
    protected TextView timeView;
    protected ImageView imageView;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected LinearLayout viewerLayout;
    protected ImageButton shareButton;
    protected ImageButton offlineButton;
    protected LinearLayout controlLayout;
    protected NestedScrollView scrollView;
    protected ImageView likeView;
    protected ImageView dislikeView;
    protected LinearLayout likeLayout;
    /**
     * Host for the BookmarkAnimationPopup in saveForOffline; it is set through setActivity.
     */
    BaseActivity hostActivity;
    private NewsItem news; // the bound news item
    /**
     * Page wrapper with body, text colour and background colour markers that match the three
     * constants below.
     */
    private String htmlTemplate = "<html><head><style type=\"text/css\">" +
            "body{color: {{TEXT_COLOR}}; background-color: {{BACKGROUND_COLOR}};}" +
            "</style></head><body>{{BODY}}</body></html>";
    private final String bodyPlaceholder = "{{BODY}}";
    private final String textColorPlaceholder = "{{TEXT_COLOR}}";
    private final String backgroundColorPlaceholder = "{{BACKGROUND_COLOR}}";
    /**
     * The value -1 hides the like row in populateNews; any other value shows it and is carried in
     * the LikeEvent after a like request succeeds.
     */
    private int channelId = 0;
    boolean nightMode=false;
    /**
     * Bound to the Looper of the thread that builds this view; show, hide and saveForOffline post
     * their delayed or deferred UI work through it.
     */
    Handler handler= new Handler();

    public NewsReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public void setNews(NewsItem news) {
        this.news = news;
    }

    public void setChannelId(int id) {this.channelId = id;}

    public NewsItem getNews() {
        return news;
    }


    @Override
    public void setActivity(BaseActivity activity) {
        this.hostActivity = activity;
    }


    /**
     * Inflating with this view as parent adds the layout's views as children before bindViews
     * looks them up.
     */
    private void inflateLayout(Context context) {
        contentView = inflate(context, R.layout.news_reader_view, this);
        bindViews(contentView);
    }

    /**
     * bind all the views
     *
     * @param rootView: inflated root view
     */
    private void bindViews(View rootView) {
        // A failed lookup or cast stops binding at that point; the later fields stay null and only
        // a stack trace is printed.
        try {
            titleView = (TextView) rootView.findViewById(R.id.textTitle);
            siteIconView = (ImageView) rootView.findViewById(R.id.imageSiteIcon);
            siteNameView = (TextView) rootView.findViewById(R.id.textSiteName);
            timeView = (TextView) rootView.findViewById(R.id.textTime);
            imageView = (ImageView) rootView.findViewById(R.id.imageSrc);
            webView = (WebView) rootView.findViewById(R.id.webView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pBAR);
            viewerLayout = (LinearLayout) rootView.findViewById(R.id.layoutViewer);
            shareButton = (ImageButton) rootView.findViewById(R.id.buttonShare);
            shareButton.setOnClickListener(this);
            offlineButton = (ImageButton) rootView.findViewById(R.id.buttonOffline);
            offlineButton.setOnClickListener(this);
            controlLayout = (LinearLayout) rootView.findViewById(R.id.layoutControl);
            scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
            likeView = (ImageView) rootView.findViewById(R.id.imageLike);
            likeView.setOnClickListener(this);
            dislikeView = (ImageView) rootView.findViewById(R.id.imageDislike);
            dislikeView.setOnClickListener(this);
            likeLayout = (LinearLayout) rootView.findViewById(R.id.layoutLike);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(){
        // With no news bound, show does nothing: no animation and no populate.
        if(news!=null) {
            // The worker thread only posts back to handler, so populateNews runs on the handler's
            // thread, after the animation below has started.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            populateNews();

                        }
                    });

                }
            }).start();

            ViewAnimUtil.animateIn(getContext(),this, ViewAnimUtil.Direction.LEFT);
            if(news.srcImage.contains("file://")){
                controlLayout.setVisibility(GONE);
            }else{
                controlLayout.setVisibility(VISIBLE);
            }

        }
    }


    private void populateNews() {
        // Any exception stops filling at the step where it occurs and is only printed, so the
        // later views keep their previous content.
        try {
            // Set title
            titleView.setText(news.title);
            // Set site icon
            BrowserApp.getImageLoader().loadImage(siteIconView, news.siteIcon);
            //Set site name
            siteNameView.setText(news.siteName);
            //Set time difference
            Long pubTime = news.date.getTime();
            // date must be set; timeAgo receives the publish time in epoch milliseconds.
            timeView.setText(DateUtil.timeAgo(pubTime));
            //Set imageSrc
            BrowserApp.getImageLoader().loadImage(imageView, news.srcImage);
            //Set web Content
            loadWebContent();
            // With channelId -1 the whole like row is hidden; otherwise the icons are tinted
            // without animation from news.likes, where 1 is like and 2 is dislike.
            if(channelId == -1){
                likeLayout.setVisibility(GONE);
            }else{
                likeLayout.setVisibility(VISIBLE);
                IconTinter.tintIcons(likeView, dislikeView, news.likes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide(){
        ViewAnimUtil.animateOut(getContext(),this, ViewAnimUtil.Direction.RIGHT);
        // The scroll position is reset 300 ms later, so the next item opens at the top.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        },300);

    }

    @Override
    public void onClick(View v) {

        // Share sends the title as the subject and the URL as the text.
        if(v.getId()==R.id.buttonShare){
            shareLink(news.title,news.url);
        }else if(v.getId()==R.id.buttonOffline){
            saveForOffline();
        }else if(v.getId()==R.id.imageLike) {
            // Like toggles: an item already liked (1) goes to 0 (none), and anything else goes to 1.
            // The local state changes before the server answers and is not rolled back on error.
            int likeState = 1;
            if(news.likes == 1)
                likeState = 0;
            // The counts the rows show follow the state that is left, as a row's like does.
            news.totalLikes += likeState == 1 ? 1 : -1;
            // Switching from dislike to like also removes the dislike: likes 2 with totals 5 likes
            // and 3 dislikes becomes likes 1 with 6 and 2.
            if (news.likes == 2) news.totalDislikes--;

            // The state is assigned only after the counts, because both count steps read the
            // previous state.
            news.likes = likeState;
            IconTinter.tintIconsAnimated(likeView, dislikeView, likeState);
            // The request carries the device id, the item id as a string and the new state; on
            // success a LikeEvent for channelId is posted, and onLikeError does nothing.
            RemoteApi.putLike(DeviceIdUtil.getDeviceId(getContext()), String.valueOf(news.id), likeState, new RemoteApi.LikeCallback() {
                @Override
                public void onLiked(int likeCount) {
                    getEventBus().post(new Events.LikeEvent(channelId));

                }

                @Override
                public void onLikeError() {

                }
            });
        }else if(v.getId()==R.id.imageDislike){
            // Dislike toggles: 2 goes to 0 (none), and anything else goes to 2.
            int likeState=2;

            // A second tap on dislike clears it: likes 2 gives state 0, and the dislike count
            // drops by one.
            if(news.likes==2){
                likeState=0;
            }
            news.totalDislikes += likeState == 2 ? 1 : -1;
            // Switching from like to dislike also removes the like: likes 1 with totals 6 and 2
            // becomes likes 2 with 5 and 3.
            if (news.likes == 1) news.totalLikes--;

            news.likes = likeState;
            IconTinter.tintIconsAnimated(likeView,dislikeView,likeState);
            // The request and event are the same as in the like branch, with state 2 or 0.
            RemoteApi.putLike(DeviceIdUtil.getDeviceId(getContext()), String.valueOf(news.id), likeState, new RemoteApi.LikeCallback() {
                @Override
                public void onLiked(int likeCount) {
                    getEventBus().post(new Events.LikeEvent(channelId));

                }

                @Override
                public void onLikeError() {

                }
            });
        }
    }

    private void saveForOffline() {
        // The popup is scheduled 500 ms ahead, before the duplicate check, so it also appears when
        // the toast reports that the page was already saved.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BookmarkAnimationPopup popup = new BookmarkAnimationPopup(hostActivity);
                popup.show();
            }
        },500);

        // An item already in the offline list stops here with a toast and starts no download.
        if (AppConfig.isInOfflineNews(news)) {
            Toast.makeText(getContext(), "This page was added already", Toast.LENGTH_LONG).show();
            return;
        }

        // The image fields are blanked on the copy so that storeOffline can tell which downloads
        // have finished; the bound news keeps its URLs.
        final NewsItem copy = new NewsItem(news); // copy the instance
        copy.siteIcon = "";
        copy.srcImage = "";

        // The two downloads run independently. Each success sets one local name and calls
        // storeOffline, and the call that finds both names set stores the copy; if either download
        // fails, the copy is not stored.
        FileUtil.saveImageFromUrl(news.siteIcon, new FileUtil.SaveCallback() {
            @Override
            public void onSuccess(String localName) {
                copy.siteIcon = localName;
                storeOffline(copy);
            }

            @Override
            public void onFailure() {
                Toast.makeText(getContext(), "Failed to download site icon", Toast.LENGTH_LONG).show();
            }
        });

        FileUtil.saveImageFromUrl(news.srcImage, new FileUtil.SaveCallback() {
            @Override
            public void onSuccess(String localName) {
                copy.srcImage = localName;
                storeOffline(copy);
            }

            @Override
            public void onFailure() {
                Toast.makeText(getContext(), "Failed to download image", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void storeOffline(NewsItem copy) {
        if (TextUtils.isEmpty(copy.siteIcon) || TextUtils.isEmpty(copy.srcImage))
            return; // wait until both images are stored

        // The copy is appended to the shared offline list, and the whole list is then written with
        // save.
        List<NewsItem> offlineList = AppConfig.offlineNews().getItems();
        offlineList.add(copy);
        AppConfig.offlineNews().save();

        Toast.makeText(getContext(), "Added into offline page", Toast.LENGTH_LONG).show();
    }

    private void shareLink(String title, String url) {
        // The chooser lets the user pick any app that accepts a plain-text share.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        getContext().startActivity(Intent.createChooser(intent, "Share link using"));
    }

    @Override
    public void applyTheme(boolean nightMode) {
        super.applyTheme(nightMode);
        this.nightMode=nightMode;
        // Recolouring is skipped while titleView is unbound. Site name and time are grey in both
        // themes; only the title changes with night mode.
        if (titleView != null) {
            siteNameView.setTextColor(Color.GRAY);
            timeView.setTextColor(Color.GRAY);
            if (nightMode) {
                titleView.setTextColor(Color.WHITE);
            } else {
                titleView.setTextColor(Color.BLACK);
            }

            // Going GONE first lets show replay the slide-in and post populateNews again.
            if (isShowing()) {
                //show again so the news gets populated
                setVisibility(GONE);
                show();
            }
        }

    }


    /**
     * Loads the web content of news from server
     */
    private void loadWebContent() {
        Log.d("NewsReaderView", "News API: " + news.url);
        // Only the item id is sent; url is logged but not loaded.
        String url = com.elrinex.ambrowser.BuildConfig.serverUrl + "browserServer/newsapi.php?id=" + news.id;

        // A new ReaderWebClient is set on each load to drive the progress bar; JavaScript and DOM
        // storage are enabled for the article page.
        webView.setWebViewClient(new ReaderWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOverScrollMode(OVER_SCROLL_NEVER);
        webView.loadUrl(url);
    }

    /**
     * Keeps the WebView invisible and the progress bar shown while a page loads, then swaps them
     * back when loading finishes.
     */
    private class ReaderWebClient extends WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("NewsReaderView", "onPageFinished: visible");
            view.setVisibility(View.VISIBLE); //show html on loaded
            progressBar.setVisibility(GONE);
            super.onPageFinished(view, url);
        }


    }
}
