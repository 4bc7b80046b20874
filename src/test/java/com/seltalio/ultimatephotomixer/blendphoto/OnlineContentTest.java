/*
 * Robolectric tests that drive the portrait and landscape blend screens through their online
 * background panel, plus the editor's sticker pager. A category list opens a paged grid, a tapped
 * tile becomes the frame, and a hearted tile is stored in that screen's own favourites store under
 * its category name followed by its item id. Every test goes through openCategories and row, and
 * the colour checks reuse PortraitBlendTest's centre-pixel helpers. Tests that read static stores
 * such as BlendMeApplication.recentDatabase depend on TestSupport.reset running first.
 */
package com.seltalio.ultimatephotomixer.blendphoto;

import static com.seltalio.ultimatephotomixer.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltalio.ultimatephotomixer.R;
import com.seltalio.ultimatephotomixer.TestSupport;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.Activity_Photo_Blend;
import com.seltalio.ultimatephotomixer.blendphoto.backgroundblend.LandscapeBlendActivity;
import com.seltalio.ultimatephotomixer.blendphoto.model.BlendBackModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The online backgrounds of both blend screens, the favourites and the editor's online stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineContentTest {

    /**
     * Runs before every test, so each test begins from whatever state TestSupport.reset sets up
     * rather than from what the previous test left behind.
     */
    @Before
    public void reset() throws Exception {
        TestSupport.reset();
    }

    /**
     * Opens the background panel and then the online category list, and returns that list. It
     * waits for position 1 rather than 0, so at least two categories are bound before a caller
     * reads row 1.
     */
    private static RecyclerView openCategories(android.app.Activity screen) throws Exception {
        screen.findViewById(R.id.llbackground).performClick();
        screen.findViewById(R.id.view_selectedbackground).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llcategory).getVisibility());
        RecyclerView categories = screen.findViewById(R.id.onlinemRecycleview_category);
        // The categories arrive after the click, so the main looper is idled until the second row
        // exists.
        idleUntil(() -> categories.findViewHolderForAdapterPosition(1) != null);
        return categories;
    }

    /**
     * Returns the bound view of one row. A RecyclerView binds only rows near its viewport, and
     * findViewHolderForAdapterPosition returns null for the others, so the list is scrolled first
     * and then idled until the holder exists. A returned view can be rebound later, which the
     * stale-tap checks rely on.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aCategoryOpensItsGridPageByPageAndATapSetsTheFrame() throws Exception {
        Activity_Photo_Blend screen = Robolectric.buildActivity(Activity_Photo_Blend.class).setup().get();
        RecyclerView categories = openCategories(screen);
        View colours = row(categories, 0);
        assertEquals("Colours", ((TextView) colours.findViewById(R.id.txtcategory)).getText().toString());
        assertEquals("Pastel", ((TextView) row(categories, 1).findViewById(R.id.txtcategory)).getText().toString());
        // A category that has not been opened yet shows its dot.
        assertEquals(View.VISIBLE, colours.findViewById(R.id.imgdot).getVisibility());

        colours.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llnewframe).getVisibility());
        assertEquals("Colours", ((TextView) screen.findViewById(R.id.txtcatname)).getText().toString());
        RecyclerView grid = screen.findViewById(R.id.onlinemRecycleview);
        // The first page of the Colours category holds 15 items.
        assertEquals(15, grid.getAdapter().getItemCount());
        // The row is fetched again inside the wait because the dot changes only on a later bind of
        // the category row.
        idleUntil(() -> row(categories, 0).findViewById(R.id.imgdot).getVisibility() == View.GONE);

        // Scrolling to the last item of the first page (position 14) asks for the next page: 15 +
        // 5 = 20 items.
        row(grid, 14);
        idleUntil(() -> grid.getAdapter().getItemCount() == 20);
        // Reaching the end a second time asks again, finds nothing, shows the toast and clears
        // hasMoreItems.
        row(grid, 19);
        idleUntil(() -> screen.getString(R.string.nomoreitemsavailable).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.hasMoreItems);

        // Tile position 2 maps to bg/bg3.jpg, so the frame's centre pixel must match that asset
        // within sameColour's tolerance.
        row(grid, 2).findViewById(R.id.ivImage).performClick();
        int third = PortraitBlendTest.assetCentre("bg/bg3.jpg");
        ImageView frame = screen.findViewById(R.id.frameImage);
        idleUntil(() -> PortraitBlendTest.sameColour(third, PortraitBlendTest.centre(frame)));
        // Choosing a tile hides both the grid panel and the category panel.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.llnewframe).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.llcategory).getVisibility());
    }

    /**
     * Pastel's first page has 6 items, fewer than the 15 of a full page. Scrolling to its last row
     * must not fetch more, and it must leave hasMoreItems true.
     */
    @Test
    public void aShortCategoryNeverAsksForASecondPage() throws Exception {
        Activity_Photo_Blend screen = Robolectric.buildActivity(Activity_Photo_Blend.class).setup().get();
        row(openCategories(screen), 1).performClick();
        RecyclerView grid = screen.findViewById(R.id.onlinemRecycleview);
        assertEquals(6, grid.getAdapter().getItemCount());
        row(grid, 5);
        // Runs all pending main-thread work, so any page request would have shown its toast before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(screen.hasMoreItems);
    }

    @Test
    public void aHeartedBackgroundIsListedInTheFavouritesWhichLoadAndRemoveIt() throws Exception {
        Activity_Photo_Blend screen = Robolectric.buildActivity(Activity_Photo_Blend.class).setup().get();
        screen.findViewById(R.id.llbackground).performClick();
        screen.findViewById(R.id.view_selectedbackground_fav).performClick();
        // With no favourites stored, the favourites panel shows only its empty message.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtfavnameMessage).getVisibility());
        screen.findViewById(R.id.imgclodefav).performClick();

        row(openCategories(screen), 1).performClick();
        RecyclerView grid = screen.findViewById(R.id.onlinemRecycleview);
        // Row 3 of Pastel has item id 24, so its favourite id is "Pastel24", and its image is
        // bg/bg24.jpg, which is checked further down.
        row(grid, 3).findViewById(R.id.imgfav).performClick();
        assertTrue(BlendMeApplication.recentDatabase.isFavorite("Pastel24"));
        // After a rebind, the heart's tag "1" marks the row as favourited.
        idleUntil(() -> "1".equals(row(grid, 3).findViewById(R.id.imgfav).getTag()));
        // A second heart makes the favourites list hold two entries.
        row(grid, 4).findViewById(R.id.imgfav).performClick();
        screen.findViewById(R.id.imgclodenewframe).performClick();
        screen.findViewById(R.id.imgclodenewframe_category).performClick();

        screen.findViewById(R.id.view_selectedbackground_fav).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llfavframe).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtfavnameMessage).getVisibility());
        RecyclerView favourites = screen.findViewById(R.id.favRecycleview);
        assertEquals(2, favourites.getAdapter().getItemCount());
        // The first favourite listed is the first one hearted, so tapping it loads bg24.
        row(favourites, 0).findViewById(R.id.ivImage).performClick();
        int favourite = PortraitBlendTest.assetCentre("bg/bg24.jpg");
        ImageView frame = screen.findViewById(R.id.frameImage);
        idleUntil(() -> PortraitBlendTest.sameColour(favourite, PortraitBlendTest.centre(frame)));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.llfavframe).getVisibility());

        // The second row's view is taken before the first favourite is removed, so it still holds
        // its old binding.
        View second = row(favourites, 1);
        row(favourites, 0).findViewById(R.id.imgfav).performClick();
        // The next heart, tapped before the list is laid out again, removes nothing.
        second.findViewById(R.id.imgfav).performClick();
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertFalse(BlendMeApplication.recentDatabase.isFavorite("Pastel24"));
    }

    /**
     * The landscape screen has its own category list, whose first category is "Wide". A heart
     * there goes only to landscapeRecentDatabase, never to the portrait store.
     */
    @Test
    public void theLandscapeScreenListsItsOwnCategoriesAndFavourites() throws Exception {
        LandscapeBlendActivity screen = Robolectric.buildActivity(LandscapeBlendActivity.class).setup().get();
        View wide = row(openCategories(screen), 0);
        assertEquals("Wide", ((TextView) wide.findViewById(R.id.txtcategory)).getText().toString());
        wide.performClick();
        RecyclerView grid = screen.findViewById(R.id.onlinemRecycleview);
        assertEquals(15, grid.getAdapter().getItemCount());
        // Position 0 of Wide has item id 1, which gives "Wide1".
        row(grid, 0).findViewById(R.id.imgfav).performClick();
        assertTrue(BlendMeApplication.landscapeRecentDatabase.isFavorite("Wide1"));
        assertFalse(BlendMeApplication.recentDatabase.isFavorite("Wide1"));
    }

    /**
     * Checks the stores directly. toggleFavorite with id "7" and category "Calm" stores "Calm7",
     * and a second toggle removes it. addFavorite keeps the model's URL under the combined id.
     */
    @Test
    public void aFavouriteIdIsItsCategoryAndItemIdAndTogglingRemovesIt() {
        BlendBackModel model = new BlendBackModel();
        model.setId("7");
        model.setUrl("file:///android_asset/bg/bg7.jpg");
        BlendMeApplication.landscapeRecentDatabase.toggleFavorite(model, "Calm");
        assertTrue(BlendMeApplication.landscapeRecentDatabase.isFavorite("Calm7"));
        assertFalse(BlendMeApplication.landscapeRecentDatabase.isFavorite("Wide7"));
        BlendMeApplication.landscapeRecentDatabase.toggleFavorite(model, "Calm");
        assertFalse(BlendMeApplication.landscapeRecentDatabase.isFavorite("Calm7"));
        BlendMeApplication.recentDatabase.addFavorite(model, "Pastel");
        // get(0) depends on the portrait store being empty at this point, so the only entry is the
        // one just added.
        assertEquals("Pastel7", BlendMeApplication.recentDatabase.getFavorites().get(0).getId());
        assertEquals(model.getUrl(), BlendMeApplication.recentDatabase.getFavorites().get(0).getUrl());
    }

    @Test
    public void aStickerTabShowsItsStickersAndATapAddsOne() throws Exception {
        // The editor is started with Global.blendBitmap already set to a blank 200 by 280 image.
        Global.blendBitmap = Bitmap.createBitmap(200, 280, Bitmap.Config.ARGB_8888);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ViewPager pager = editor.findViewById(R.id.stickerPager);
        // The sticker pager has two tabs, and the first is titled Shapes.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Shapes", pager.getAdapter().getPageTitle(0).toString());
        // The pager creates its pages after layout, so the test waits until a RecyclerView appears
        // anywhere inside it.
        idleUntil(() -> PickerTest.find(pager, RecyclerView.class) != null);
        RecyclerView stickers = PickerTest.find(pager, RecyclerView.class);
        assertEquals(3, stickers.getAdapter().getItemCount());
        FrameLayout frame = editor.findViewById(R.id.editorFrame);
        // Tapping sticker 1 adds a second child to editorFrame, an ImageView holding the sticker's
        // drawable.
        row(stickers, 1).performClick();
        idleUntil(() -> frame.getChildCount() == 2);
        assertTrue(((ImageView) frame.getChildAt(1)).getDrawable() != null);
        // A tap on a row that the list has not laid out again since its data changed adds nothing.
        View first = row(stickers, 0);
        stickers.getAdapter().notifyDataSetChanged();
        first.performClick();
        // Idles half a second so that any pending load from the stale tap would have finished
        // before the child count is checked.
        TestSupport.idleFor(500);
        assertEquals(2, frame.getChildCount());
    }
}
