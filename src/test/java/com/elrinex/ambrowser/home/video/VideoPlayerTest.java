package com.elrinex.ambrowser.home.video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinex.ambrowser.AppTestCase;
import com.elrinex.ambrowser.custom.adapter.SingleTabPagerAdapter;
import com.elrinex.ambrowser.data.NewsItem;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.main.VideoStatus.PlayVideo.VideoPlayActivity;
import com.elrinex.ambrowser.home.main.VideoStatus.VideoItem;
import com.elrinex.ambrowser.home.main.adapter.NewsFeedAdapter;
import com.galdanix.browser.R;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video player, opened from the home's Videos page. */
public class VideoPlayerTest extends AppTestCase {

    MainActivity main;
    RecyclerView videos;
    NewsItem tapped;

    /** From the start, the Videos page's first item tapped; the player's first page loaded. */
    VideoPlayActivity open() throws Exception {
        main = launch();
        ViewPager pager = main.findViewById(R.id.mainTabLayout).findViewById(R.id.pager);
        pager.setCurrentItem(3);
        videos = ((SingleTabPagerAdapter) pager.getAdapter()).getFragmentAt(3).getView().findViewById(R.id.recyclerView);
        idleUntil("the Videos page", () -> videos.getChildCount() > 0);
        tapped = (NewsItem) ((NewsFeedAdapter) videos.getAdapter()).getItem(0);
        return tapFirst();
    }

    VideoPlayActivity tapFirst() throws Exception {
        videos.getChildAt(0).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("0", intent.getStringExtra("position"));
        assertEquals(tapped.title, ((VideoItem) intent.getSerializableExtra("dataModelNew")).getTitle());
        VideoPlayActivity player = follow(main, VideoPlayActivity.class);
        RecyclerView list = player.findViewById(R.id.rc_main);
        idleUntil("the player's first page", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return player;
    }

    @Test
    public void theVideosPageOpensThePlayerOnTheTappedItemAndScrollingLoadsTheNextPage() throws Exception {
        VideoPlayActivity player = open();
        RecyclerView list = player.findViewById(R.id.rc_main);
        assertEquals(9, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals(tapped.title, ((TextView) first.itemView.findViewById(R.id.tv_videoname)).getText().toString());
        PlayerView view = first.itemView.findViewById(R.id.exo_videoview);
        assertNotNull(view.getPlayer());
        assertEquals(tapped.url, view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.cv_ok).performClick();
        assertFalse(hint.isShowing());
        list.scrollToPosition(8);
        idle(100);
        list.scrollBy(0, 10);
        idleUntil("the next page", () -> list.getAdapter().getItemCount() == 11);
        // Opened again, the player shows no hint: it is shown once.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        tapFirst();
        assertEquals(hint, ShadowDialog.getLatestDialog());
    }

    @Test
    public void likeDownloadShareAndBack() throws Exception {
        VideoPlayActivity player = open();
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView list = player.findViewById(R.id.rc_main);
        list.scrollToPosition(1);
        idle(100);
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        String title = ((TextView) item.findViewById(R.id.tv_videoname)).getText().toString();

        ImageView like = item.findViewById(R.id.iv_like);
        like.performClick();
        assertEquals(Color.RED, like.getImageTintList().getDefaultColor());

        item.findViewById(R.id.iv_download).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView percent = popup.findViewById(R.id.tv_percentage);
        assertTrue(popup.isShowing());
        idleUntil("the download", () -> !popup.isShowing());
        assertEquals("100%", percent.getText().toString());
        File file = new File(Environment.getExternalStorageDirectory(), "galdanix/file" + title + ".mp4");
        assertEquals("File downloaded at : " + file.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(file.length() > 0);

        item.findViewById(R.id.iv_share).performClick();
        idleUntil("the share chooser", () -> shadowOf(player).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.galdanix.app.provider/videos/file" + Uri.encode(title) + ".mp4", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // WhatsApp is not installed here: its store page opens instead.
        item.findViewById(R.id.iv_whatsapp).performClick();
        idleUntil("the store page", () -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", shadowOf(player).getNextStartedActivity().getDataString());

        item.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
    }
}
