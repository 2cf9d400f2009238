/*
 * Shows a grid of Flickr photos for one search source, lets the user pick a search type, type a
 * key or tap a recommended or history entry, and loads further pages as the end of the grid comes
 * into view. Every request goes through downloadItem, which sets loading and hands a FlickrItem to
 * mainActivity.searchFlickr with this fragment as listener. Results come back through
 * onSelectionChanged, which fills the adapter and clears loading. The loading flag is shared by
 * the scroll listener, the FastScroller callback and that result callback, so only one page
 * request runs at a time. In selection mode the adapter keeps a map of chosen positions, capped by
 * mainActivity.getMaxDownloadCount, and the download button hands that map to
 * mainActivity.downloadSelected.
 */
package viet.dev.apps.autochangewallpaper;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadFlickrFragment extends BaseFragment2 implements SelectionListener, ItemSelectListener {

  /**
   * Indexed by searchType. In search, types 0 and 3 put the key in FlickrItem.id and types 1 and 2
   * put it in name.
   */
  public static final String[] SEARCH_TYPE_NAMES = new String[]{"FlickrId", "UserName", "Text", "GroupId"};
  /**
   * Parallel to SEARCH_TYPE_NAMES and indexed the same way. Both arrays must keep four entries,
   * because searchType is clamped to 0..3 before it indexes them.
   */
  public static final int[] SEARCH_HINTS = new int[]{R.string.msg_hint_search_id,
      R.string.msg_hint_search_name, R.string.msg_hint_search_text, R.string.msg_hint_search_id};
  public DownloadFlickrBinding binding;
  /**
   * Set to true by downloadItem and cleared by onSelectionChanged, or by downloadItem itself when
   * the activity is not ready or the call throws. While it is true, neither scroll path asks for
   * another page.
   */
  public boolean loading;
  public SelectableImageAdapter imageAdapter;
  public FastScroller scrollLoader;
  /**
   * Index into SEARCH_TYPE_NAMES and SEARCH_HINTS. It is also passed to FlickrPhotoManager to pick
   * history entries and to compare sources.
   */
  public int searchType = 0;
  public RcmAdapter rcmAdapter;
  public Animation rotate45Anim, topInAnim, listOutAnim, rotateResetAnim;
  public ListPopupWindow typePopup, historyPopup;
  public HistoryAdapter historyAdapter;
  /**
   * Checks only when scrolling settles, so a fling triggers at most one page request, and only
   * when no load is running.
   */
  public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE) {
        try {
          if (FlickrPhotoManager.getInstance().isSourceExhausted()) return;
          int visibleItemCount = recyclerView.getChildCount();
          // Position one past the last visible cell: the first visible position plus the number of
          // attached children. For example, first visible 36 with 12 children gives 48; with 48
          // items in the adapter, 48 >= 48 requests the next page.
          int totalItemCount = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()
              + visibleItemCount;
          int size = imageAdapter.getItemCount();
          // the end of the list is visible: load the next page
          if (size > 0 && totalItemCount >= size) {
            reportDownload();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };

  /**
   * The optional position is read once in onViewCreated and passed to
   * mainActivity.restorePosition.
   */
  public static DownloadFlickrFragment newInstance(int comparePos) {
    DownloadFlickrFragment fragment = new DownloadFlickrFragment();
    // The position is stored only when it is positive, and onViewCreated treats a missing value as 0.
    if (comparePos > 0) {
      Bundle arguments = new Bundle();
      arguments.putInt("extraCurrentPosition", comparePos);
      fragment.setArguments(arguments);
    }
    return fragment;
  }

  /**
   * When interceptAction returns true, the download is cancelled and selection mode is turned off.
   * With nothing selected, the click does nothing. The adapter's own map is passed on, not a copy.
   */
  private void onDownloadSelectedClick() {
    try {
      if (mainActivity.interceptAction(false, false, "FlDLSelected")) {
        setSelectMode(false);
        return;
      }
      if (imageAdapter.getSelectedCount() > 0) {
        HashMap selectedPhotos = imageAdapter.getSelectedItems();
        mainActivity.downloadSelected(selectedPhotos, this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * loading is raised before the readiness check, so a concurrent scroll cannot start a second
   * request. On success it stays raised until onSelectionChanged arrives.
   */
  private void downloadItem(FlickrItem item) {
    try {
      loading = true;
      if (!mainActivity.checkReady()) {
        loading = false;
        return;
      }
      mainActivity.searchFlickr(item, this);
    } catch (Exception e) {
      e.printStackTrace();
      loading = false;
    }
  }

  /**
   * Pages forward by asking the manager for the next source of the current search. The analytics
   * label is "P" plus the page, then the name for type 2 or the id otherwise. For example, page 3
   * of a text search "sunset" gives "P3_sunset".
   */
  private void reportDownload() {
    try {
      if (FlickrPhotoManager.getInstance().isSourceValid()) {
        final FlickrItem nextItem = FlickrPhotoManager.getInstance().getNextSource();
        downloadItem(nextItem);
        Analytics.logEvent(new AnalyticsEvent("FlickrActions",
            "P" + nextItem.page + "_" + (nextItem.type == 2 ? nextItem.name : nextItem.id)));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * onLoadMore repeats the scroll listener's guards, so dragging the fast scroller to the end
   * follows the same single-request rule. onScroll closes the recommended list while the user
   * scrolls.
   */
  private void initScrollLoader(View view) {
    scrollLoader = new FastScroller(mainActivity, view, binding.rvPhotos, new FastScroller.LoadMoreCallback() {
      @Override public int getItemCount() {
        return imageAdapter.getItemCount();
      }

      @Override public void onLoadMore() {
        if (loading || FlickrPhotoManager.getInstance().isSourceExhausted()) return;
        reportDownload();
      }

      @Override public void onScroll() {
        try {
          if (isListShown()) {
            hideSearchPanel();
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Fills the recommended list from the manager's preset sources. With none, the whole block is
   * hidden and the method returns before the animations and the btnRcm click handler are set up.
   */
  private void initRcmList() {
    try {
      ArrayList<FlickrItem> items = FlickrPhotoManager.getInstance().loadSources(mainActivity);
      if (items == null || items.isEmpty()) {
        binding.layoutRcm.setVisibility(View.GONE);
        return;
      }
      rcmAdapter = new RcmAdapter();
      binding.lvRcm.setAdapter(rcmAdapter);
      // Closes the panel first. Tapping the source that is already loaded (isSourceChanged false)
      // only closes the panel and loads nothing.
      binding.lvRcm.setOnItemClickListener((parent, view, position, id) -> {
        try {
          toggleSearchPanel();
          final FlickrItem item = rcmAdapter.getItem(position);
          if (!FlickrPhotoManager.getInstance().isSourceChanged(item)) return;
          if (searchType != item.type) {
            searchType = item.type;
            binding.tvSearchType.setText(SEARCH_TYPE_NAMES[item.type]);
            binding.edtSearch.setHint(SEARCH_HINTS[searchType]);
          }
          // Setting the text fires the TextWatcher, which swaps the history button for the clear
          // button.
          binding.edtSearch.setText(item.name);
          downloadItem(item);
          Analytics.logEvent(new AnalyticsEvent("FlickrRcm", item.id + "_" + item.name));
        } catch (Exception e) {
          e.printStackTrace();
        }
      });
      topInAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.top_in);
      listOutAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.list_rcm_flickr_top_out);
      rotate45Anim = AnimationUtils.loadAnimation(mainActivity, R.anim.rotation_45);
      rotateResetAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.rotation_reset_45);
      // The list stays VISIBLE while the out animation runs and becomes GONE only at its end, so
      // isListShown reports true until then.
      listOutAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
        }

        @Override public void onAnimationEnd(Animation animation) {
          try {
            binding.lvRcm.setVisibility(View.GONE);
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }

        @Override public void onAnimationRepeat(Animation animation) {

        }
      });
      setOnClick(binding.btnRcm, v -> {
        toggleSearchPanel();
      });
      rcmAdapter.setItems(items);
      binding.layoutRcm.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private boolean isSelectMode() {
    return binding.btnSelectMode.isSelected();
  }

  /**
   * Turning selection on can be refused by interceptAction; turning it off never is. In both cases
   * the recommended panel is closed and the fast scroller hidden.
   */
  private void setSelectMode(boolean selected) {
    try {
      if (!selected || !mainActivity.interceptAction(false, false, "FlCbSelect")) {
        binding.btnSelectMode.setSelected(selected);
        // Rebinding every cell is needed because bindItem draws the downloaded overlay only while
        // selection mode is on.
        if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
        if (selected) {
          binding.layoutSelectBar.setVisibility(View.VISIBLE);
          // The bar starts one bar height below its place and slides up to 0 over 200 ms. Hiding
          // reverses this and sets GONE on end or cancel, so the bar never stays visible but
          // off-screen.
          binding.layoutSelectBar.setTranslationY(binding.layoutSelectBar.getHeight());
          binding.layoutSelectBar.animate().translationY(0).setDuration(200).setListener(null);
        } else {
          binding.tvSelectedInfo.setText(null);
          if (imageAdapter != null) imageAdapter.clearSelection();
          binding.layoutSelectBar.animate().translationY(binding.layoutSelectBar.getHeight()).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
              try {
                binding.layoutSelectBar.setVisibility(View.GONE);
              } catch (Throwable t) {
                t.printStackTrace();
              }
            }

            @Override public void onAnimationCancel(Animator animation) {
              try {
                binding.layoutSelectBar.setVisibility(View.GONE);
              } catch (Throwable t) {
                t.printStackTrace();
              }
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
          });
        }
        updateSelectedText();
      }
      // This runs even when selection mode was refused, so a tap on the button always closes the
      // panel.
      if (isListShown()) hideSearchPanel();
      stopLoader();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * isShown is true only if lvRcm and all its ancestors are visible. Any exception counts as not
   * shown.
   */
  private boolean isListShown() {
    try {
      return binding.lvRcm.isShown();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_download_flickr;
  }

  public void onBack() {
    goBack();
  }

  public int getScreenId() {
    return 11;
  }

  @Override public String getScreenName() {
    return "DownloadFlickr";
  }

  public boolean showsOptionsMenu() {
    return true;
  }

  /**
   * An empty or null result leaves the grid unchanged. With fromCache the page is appended and the
   * type label and search text are synced to the manager's current source; otherwise the grid is
   * replaced by a copy of the list.
   */
  @Override public void onSelectionChanged(ArrayList selectedPhotos, boolean fromCache) {
    try {
      if (imageAdapter != null && selectedPhotos != null && !selectedPhotos.isEmpty()) {
        if (fromCache) {
          imageAdapter.appendItems(selectedPhotos);
          final FlickrItem source = FlickrPhotoManager.getInstance().getCurrentSource();
          if (searchType != source.type) {
            searchType = source.type;
            // Clamps the source type to the array range. For example, a type of 5 falls back to 0,
            // FlickrId.
            if (searchType < 0 || searchType > 3) searchType = 0;
            binding.tvSearchType.setText(SEARCH_TYPE_NAMES[searchType]);
            binding.edtSearch.setHint(SEARCH_HINTS[searchType]);
          }
          // Preset sources show their display name; other sources show the stored value for the
          // current type.
          if (source.isPreset) {
            binding.edtSearch.setText(source.name);
          } else {
            binding.edtSearch.setText(FlickrPhotoManager.getInstance().getSourceValueForType(searchType));
          }
        } else {
          imageAdapter.setItems(new ArrayList(selectedPhotos));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Cleared outside the try, so a failure while applying the results still allows the next page
    // request.
    loading = false;
  }

  /**
   * The first back press with items selected only clears the selection and leaves selection mode
   * on. Only a back press with an empty selection closes the screen.
   */
  public void goBack() {
    try {
      if (imageAdapter != null && imageAdapter.getSelectedCount() > 0) {
        imageAdapter.clearSelection();
        return;
      }
      if (mainActivity != null) mainActivity.closeScreen();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onResume() {
    super.onResume();
    try {
      // State is refreshed only when no dialog is up.
      if (!isDialogShown()) {
        mainActivity.updateState(true);
        mainActivity.refreshState();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // binding must be assigned before the adapter is built, because SelectableImageAdapter's
    // constructor reads binding.rvPhotos.
    binding = DownloadFlickrBinding.bind(view);
    mainActivity.prepareScreen();
    int comparePos = 0;
    // The key is removed after reading, so the position is restored once and not again if the view
    // is created anew.
    if (getArguments() != null && getArguments().containsKey("extraCurrentPosition")) {
      comparePos = getArguments().getInt("extraCurrentPosition", 0);
      getArguments().remove("extraCurrentPosition");
    }
    imageAdapter = new SelectableImageAdapter();
    // The span size lookup comes from the adapter, so cells can span differently by view type.
    BaseImageAdapter.setupRecyclerView(mainActivity, binding.rvPhotos, scrollListener).setSpanSizeLookup(imageAdapter.getSpanSizeLookup());
    binding.rvPhotos.setAdapter(imageAdapter);
    setOnClick(binding.btnSearch, v -> {
      search();
    });
    setOnClick(binding.btnCancelSelect, v -> {
      try {
        imageAdapter.clearSelection();
        setSelectMode(false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    setOnClick(binding.btnBack, v -> {
      onBack();
    });
    setOnClick(binding.btnSelectMode, v -> {
      try {
        setSelectMode(!isSelectMode());
      } catch (Throwable e) {
        e.printStackTrace();
      }
    });
    setOnClick(binding.btnDownload, v -> {
      onDownloadSelectedClick();
    });
    // Returning false leaves the IME's default handling of the action in place.
    binding.edtSearch.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) search();
      return false;
    });
    binding.edtSearch.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        updateClearButton();
      }
    });
    setOnClick(binding.btnSearchType, v -> {
      showTypeMenu(v);
    });
    setOnClick(binding.btnClearText, v -> {
      try {
        binding.edtSearch.setText(null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    setOnClick(binding.btnHistory, v -> {
      showHistory();
    });
    // The recommended list and the fast scroller are set up before restorePosition, so a restored
    // grid already has its loaders.
    initRcmList();
    initScrollLoader(view);
    mainActivity.restorePosition(this, comparePos);
  }

  /**
   * The popup row position doubles as the new searchType, so popup rows must stay in
   * SEARCH_TYPE_NAMES order. Clearing the text brings back the history button through the
   * TextWatcher.
   */
  private void onTypeItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      dismissTypePopup();
      binding.tvSearchType.setText(SEARCH_TYPE_NAMES[position]);
      binding.edtSearch.setHint(SEARCH_HINTS[position]);
      searchType = position;
      binding.edtSearch.setText(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void dismissTypePopup() {
    try {
      if (typePopup != null) typePopup.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The popup is built once on first use and reused; later calls only re-anchor and show it.
   */
  public final void showTypeMenu(View anchor) {
    try {
      if (typePopup == null) {
        typePopup = new ListPopupWindow(mainActivity);
        typePopup.setWidth(getResources().getDimensionPixelSize(R.dimen.popup_type_time_w));
        typePopup.setAdapter(new BaseAdapter() {
          @Override public int getCount() {
            return SEARCH_TYPE_NAMES.length;
          }

          @Override public Object getItem(int position) {
            return SEARCH_TYPE_NAMES[position];
          }

          @Override public long getItemId(int position) {
            // Ids are the position plus one.
            return position + 1;
          }

          @Override public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
              convertView = LayoutInflater.from(mainActivity).inflate(R.layout.settings_ab_spinner_list_item_dropdown,
                  parent, false);
            }
            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(SEARCH_TYPE_NAMES[position]);
            return convertView;
          }
        });
        typePopup.setOnItemClickListener(this::onTypeItemClick);
      }
      typePopup.setAnchorView(anchor);
      typePopup.show();
      hideSearchIfShown();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The clear button and the history button swap places: clear while there is text, history while
   * the field is empty. The isShown checks skip the swap when the right button is already showing.
   * Once text is typed, an open history popup is dismissed.
   */
  public final void updateClearButton() {
    try {
      if (binding.edtSearch.length() > 0) {
        if (!binding.btnClearText.isShown()) {
          binding.btnClearText.setVisibility(View.VISIBLE);
          binding.btnHistory.setVisibility(View.GONE);
          dismissHistory();
        }
      } else {
        if (!binding.btnHistory.isShown()) {
          binding.btnClearText.setVisibility(View.GONE);
          binding.btnHistory.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The popup and its adapter are built lazily and anchored under the search field. Each call
   * reloads the entries for the current searchType.
   */
  public final void showHistory() {
    try {
      if (historyPopup == null) {
        historyPopup = new ListPopupWindow(mainActivity);
        historyAdapter = new HistoryAdapter();
        historyPopup.setAdapter(historyAdapter);
        historyPopup.setOnItemClickListener((parent, view, position, id) -> {
          try {
            dismissHistory();
            // Picking an entry fills the field and runs search with it, so the normal
            // duplicate-source check applies.
            binding.edtSearch.setText(historyAdapter.getItem(position).text);
            search();
            Analytics.logEvent(new AnalyticsEvent("FlickrActions",
                "History_" + historyAdapter.getItem(position).text));
          } catch (Exception e) {
            e.printStackTrace();
          }
        });
        historyPopup.setAnchorView(binding.edtSearch);
      }
      ArrayList<CacheEntry> items =
          FlickrPhotoManager.getInstance().getCacheForType(searchType);
      if (items != null && !items.isEmpty()) {
        historyAdapter.setItems(items);
        // More than five entries get a fixed popup height so the list scrolls. For example, six
        // entries use popup_history_h, while five wrap their content.
        if (items.size() > 5) {
          historyPopup.setHeight(getResources().getDimensionPixelSize(R.dimen.popup_history_h));
        } else {
          historyPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        hideKeyboard();
        historyPopup.show();
      }
      // The recommended panel is closed even when there is no history to show.
      hideSearchIfShown();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void dismissHistory() {
    try {
      if (historyPopup != null) historyPopup.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Any failure, such as having no focused view, is swallowed without a trace.
   */
  public final void hideKeyboard() {
    try {
      InputMethodManager imm =
          (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(mainActivity.getWindow().getCurrentFocus().getWindowToken(), 0);
    } catch (Exception ignored) {
    }
  }

  public void toggleSearchPanel() {
    try {
      if (isListShown()) {
        hideSearchPanel();
      } else {
        showSearchPanel();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void hideSearchIfShown() {
    try {
      if (isListShown()) {
        hideSearchPanel();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Hides the fast scroller, rotates the icon 45 degrees and slides the list in. hideSearchPanel
   * only starts animations; the visibility change is left to listOutAnim's end listener.
   */
  public void showSearchPanel() {
    stopLoader();
    binding.ivRcmIcon.startAnimation(rotate45Anim);
    binding.lvRcm.setVisibility(View.VISIBLE);
    binding.lvRcm.startAnimation(topInAnim);
  }

  public void hideSearchPanel() {
    binding.lvRcm.startAnimation(listOutAnim);
    binding.ivRcmIcon.startAnimation(rotateResetAnim);
  }

  /**
   * With no current source, the type falls back to 0 and the panel is toggled, which opens it if
   * it is closed. Otherwise the type label and text are synced as in onSelectionChanged.
   */
  @Override public void onPageSelected(int position) {
    try {
      FlickrItem source = FlickrPhotoManager.getInstance().getCurrentSource();
      if (source == null) {
        searchType = 0;
        binding.tvSearchType.setText(SEARCH_TYPE_NAMES[0]);
        binding.edtSearch.setHint(SEARCH_HINTS[searchType]);
        toggleSearchPanel();
        return;
      }
      searchType = source.type;
      if (searchType < 0 || searchType > 3) searchType = 0;
      binding.tvSearchType.setText(SEARCH_TYPE_NAMES[searchType]);
      binding.edtSearch.setHint(SEARCH_HINTS[searchType]);
      if (source.isPreset) {
        binding.edtSearch.setText(source.name);
      } else {
        binding.edtSearch.setText(FlickrPhotoManager.getInstance().getSourceValueForType(searchType));
      }
      // The grid is replaced with a copy of the manager's photos and scrolled to the page
      // position, and CacheManager's selected index is reset to 0.
      if (FlickrPhotoManager.getInstance().hasPhotos(false)) {
        imageAdapter.setItems(new ArrayList(FlickrPhotoManager.getInstance().getPhotos(false)));
        imageAdapter.scrollToItem(position);
        CacheManager.getInstance().setSelectedIndex(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the trimmed key; a blank key does nothing at all, and the panel stays as it is.
   */
  public final void search() {
    try {
      String searchKey = binding.edtSearch.getText().toString().trim();
      if (!TextUtils.isEmpty(searchKey)) {
        hideKeyboard();
        // A search for the source already loaded issues no request but still closes the panel.
        if (FlickrPhotoManager.getInstance().isSourceDifferent(searchType, searchKey)) {
          final FlickrItem item = new FlickrItem();
          item.type = searchType;
          // id and group searches take the key as an id, the others as a query
          if (item.type == 0 || item.type == 3) {
            item.id = searchKey;
          } else {
            item.name = searchKey;
          }
          downloadItem(item);
        }
        hideSearchIfShown();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Closes the keyboard and both popups so none outlives the fragment.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    hideKeyboard();
    dismissHistory();
    dismissTypePopup();
  }

  /**
   * Delegates to resetSelection, which also exits selection mode when anything was selected.
   */
  @Override public void onItemDeselected(int position) {
    try {
      if (imageAdapter != null) imageAdapter.resetSelection(position);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void refreshItem(int position) {
    try {
      if (imageAdapter != null) imageAdapter.refreshItem(position);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void stopLoader() {
    try {
      if (scrollLoader != null) scrollLoader.hide();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Updates only in selection mode. A non-empty selection shows its count against
   * mainActivity.getMaxDownloadCount; an empty one shows the tap prompt.
   */
  private void updateSelectedText() {
    try {
      if (isSelectMode()) {
        binding.tvSelectedInfo.setText(imageAdapter.getSelectedCount() > 0 ? getString(R.string.format_selected_flickr_dl,
            imageAdapter.getSelectedCount(), mainActivity.getMaxDownloadCount())
            : getString(R.string.tap_image_to_select));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The selected flags on the PhotoItems are reset before the view goes away.
   */
  @Override public void onDestroyView() {
    try {
      if (imageAdapter != null && imageAdapter.getSelectedCount() > 0) imageAdapter.clearSelection();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    super.onDestroyView();
  }

  /**
   * An inner class that reads the fragment's mainActivity, binding and isSelectMode. selectedItems
   * is keyed by adapter position, so it is valid only while positions do not shift.
   */
  public class SelectableImageAdapter extends BaseImageAdapter {
    public HashMap<Integer, PhotoItem> selectedItems = new HashMap<>();

    public SelectableImageAdapter() {
      super(mainActivity, binding.rvPhotos, false, true);
    }

    @Override public int getItemType(Object obj) {
      return getViewType((PhotoItem) obj);
    }

    public int getViewType(PhotoItem item) {
      return item.viewType;
    }

    public boolean isSelectableItem(Object obj) {
      return isSelectable((PhotoItem) obj);
    }

    public boolean isSelectable(PhotoItem item) {
      // Marker items are never selectable.
      return !item.isMarker;
    }

    @Override public void bindHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((ImageViewHolder) holder, position);
    }

    /**
     * The click handler reads getAdapterPosition when it fires, not the position at creation, so
     * recycled holders report their current item.
     */
    @Override public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
      ImageViewHolder viewHolder =
          new ImageViewHolder(FlickrItemBinding.inflate(LayoutInflater.from(mainActivity), parent, false));
      ((FlickrItemBinding) viewHolder.binding).image.setOnClickListener(
          v -> onItemClick(viewHolder, v));
      return viewHolder;
    }

    public void clearSelectedMap() {
      selectedItems = new HashMap<>();
    }

    /**
     * In selection mode a tap toggles the cell. Otherwise it opens the viewer, unless the activity
     * reports a double click.
     */
    private void onItemClick(ImageViewHolder holder, View v) {
      try {
        if (isSelectMode()) {
          toggleSelection(holder.getAdapterPosition());
          return;
        }
        if (!mainActivity.isDoubleClick()) {
          mainActivity.openViewer(mainActivity.buildViewerData(holder.getAdapterPosition(), false));
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    /**
     * Chooses one of three image sources: the downloaded file for downloaded items, otherwise the
     * cached file when hasCache is set, otherwise the remote urlThumb.
     */
    private void bindItem(ImageViewHolder holder, int position) {
      try {
        PhotoItem item = (PhotoItem) getItem(position);
        Object imageToLoad;
        if (item.downloaded) {
          // Downloaded items show the "added" overlay only in selection mode; other items show the
          // selected overlay whenever their selected flag is set.
          if (isSelectMode()) {
            ((FlickrItemBinding) holder.binding).checkedOverlay.setBackground(addedBackground);
            ((FlickrItemBinding) holder.binding).checkedOverlay.setVisibility(View.VISIBLE);
          } else {
            ((FlickrItemBinding) holder.binding).checkedOverlay.setVisibility(View.GONE);
          }
          imageToLoad = mainActivity.getDownloadFile(item.getName());
        } else {
          ((FlickrItemBinding) holder.binding).checkedOverlay.setBackground(selectedBackground);
          ((FlickrItemBinding) holder.binding).checkedOverlay.setVisibility(item.selected ? View.VISIBLE : View.GONE);
          if (item.hasCache) {
            imageToLoad = mainActivity.getFile(true, item.getName());
          } else {
            imageToLoad = item.urlThumb;
          }
        }
        ImageLoader.loadSized(((FlickrItemBinding) holder.binding).image, imageToLoad, thumbSize);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public HashMap<Integer, PhotoItem> getSelectedItems() {
      return selectedItems;
    }

    public int getSelectedCount() {
      return (selectedItems != null) ? selectedItems.size() : 0;
    }

    /**
     * Resets each selected item's flag and redraws it before emptying the map. Selection mode
     * itself is left on.
     */
    public void clearSelection() {
      try {
        for (int position : selectedItems.keySet()) {
          ((PhotoItem) getItem(position)).resetSelection();
          notifyItemChanged(position);
        }
        selectedItems.clear();
        updateSelectedText();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Downloaded items cannot be selected. A new selection is refused once the map already holds
     * the maximum; deselecting is always allowed. For example, with a max of 10 and 10 selected,
     * tapping an eleventh shows the toast and nothing changes.
     */
    public final void toggleSelection(int position) {
      try {
        if (((PhotoItem) getItem(position)).downloaded) {
          showToast(R.string.msg_already_dl);
          return;
        }
        if (selectedItems.containsKey(position)) {
          selectedItems.remove(position);
        } else {
          if (selectedItems.size() >= mainActivity.getMaxDownloadCount()) {
            showToast(isPremium() ? getString(R.string.msg_max_select_premium, 50) : getString(R.string.msg_max_select,
                10, 50));
            return;
          }
          final PhotoItem item = (PhotoItem) getItem(position);
          // Records the adapter position on the item itself.
          item.position = position;
          selectedItems.put(position, item);
        }
        ((PhotoItem) getItem(position)).toggleSelected();
        notifyItemChanged(position);
        updateSelectedText();
        hideSearchIfShown();
        stopLoader();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * With items selected, clears them all and leaves selection mode. Otherwise it only redraws
     * notifyItemAt, where -1 means no item.
     */
    public void resetSelection(int notifyItemAt) {
      try {
        if (getSelectedCount() > 0) {
          for (int position : selectedItems.keySet()) {
            ((PhotoItem) getItem(position)).resetSelection();
            notifyItemChanged(position);
          }
          selectedItems.clear();
          updateSelectedText();
          setSelectMode(false);
        } else {
          if (notifyItemAt != -1) notifyItemChanged(notifyItemAt);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Backs the recommended list. getCount is 0 until setItems runs, and setItems keeps its own copy
   * of the list.
   */
  public class RcmAdapter extends BaseAdapter {
    public ArrayList<FlickrItem> items = null;

    @Override public int getCount() {
      return (items != null) ? items.size() : 0;
    }

    @Override public FlickrItem getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      return position + 1;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(mainActivity).inflate(R.layout.item_list_rcm_flickr, parent, false);
      }
      TextView mText = convertView.findViewById(android.R.id.text1);
      mText.setText(getItem(position).name);
      return convertView;
    }

    public void setItems(ArrayList<FlickrItem> items) {
      this.items = new ArrayList<>(items);
      notifyDataSetChanged();
    }
  }

  /**
   * Backs the history popup in the same way: a private copy of the entries, each row showing the
   * entry's text.
   */
  public class HistoryAdapter extends BaseAdapter {
    public ArrayList<CacheEntry> items = null;

    @Override public int getCount() {
      return (items != null) ? items.size() : 0;
    }

    @Override public CacheEntry getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      return position + 1;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(mainActivity).inflate(R.layout.settings_ab_spinner_list_item_dropdown,
            parent, false);
      }
      TextView mText = convertView.findViewById(android.R.id.text1);
      mText.setText(getItem(position).text);
      return convertView;
    }

    public void setItems(ArrayList<CacheEntry> items) {
      this.items = new ArrayList<>(items);
      notifyDataSetChanged();
    }
  }
}
