package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

public class FlickrPhotoManager {
	/**
	 * The scraped key takes precedence. The stored key list is used only while scraping yields
	 * nothing.
	 */
	public final String getSourcesJson_Key() {
		try {
			if (TextUtils.isEmpty(scrapedApiKey))
				scrapedApiKey = fetchApiKey(true);

			return TextUtils.isEmpty(scrapedApiKey) ? nextListApiKey() : scrapedApiKey;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * This returns null when no marker is configured, when the stream cannot be opened, or when
	 * the marker never appears in any single read. restoreFromCache passes false, which sends
	 * zeros instead of the 6000/8000 timeouts.
	 */
	public String fetchApiKey(boolean isSource) {
		String result = null;
		try {
			String keyBegin = getApiKeyConfig();
			if (TextUtils.isEmpty(keyBegin))
				return null;

			InputStream in = WallpaperUtils.openHttpStream(getApiUrl(), isSource ? 6000 : 0, isSource ? 8000 : 0, "getApiKey");
			if (in != null) {
				byte[] buffer = new byte[16384];
				int len1 = -1;
				// Scan the page for the marker and take the key that follows it
				while ((len1 = in.read(buffer, 0, buffer.length)) != -1) {
					String data = new String(buffer, 0, len1);
					int posBegin = data.indexOf(keyBegin);
					if (posBegin != -1) {
						posBegin += keyBegin.length();
						result = data.substring(posBegin, posBegin + API_KEY_LENGTH);
						break;
					}
				}
				in.close();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return result;
	}

	public static volatile FlickrPhotoManager instance;
	// Flickr API keys are 32 characters long.
	public static final int API_KEY_LENGTH = 32;
	// Base address of the REST API; tests point it at a server on this machine.
	public static String restBaseUrl = "https://api.flickr.com/services/rest/";
	public String apiUrl, apiKeyConfig;
	public String scrapedApiKey = null;
	public int maxPages = 0, keyIndex = -1;
	public String[] keyList = null;
	// Cache histories
	public ArrayList idHistory = null;
	public ArrayList nameHistory = null;
	public ArrayList searchHistory = null;
	public ArrayList groupHistory = null;

	/**
	 * This keeps the keys and the history lists and drops only the loaded photos and the current
	 * source. clearInstance discards the whole singleton, so the next getInstance builds a fresh
	 * one.
	 */
	public static void resetInstance() {
		if (instance != null) {
			instance.clearPhotoLists();
		}
	}

	public static void clearInstance() {
		synchronized (FlickrPhotoManager.class) {
			if (instance != null) {
				instance = null;
			}
		}
	}

	public void clearPhotoLists() {
		photos = null;
		secondaryPhotos = null;
		currentSource = null;
	}

	public void resetKeyIndex() {
		keyIndex = -1;
	}

	public int getMaxPages() {
		// A stored value of zero or less is read again from preferences on every call.
		if (maxPages <= 0) {
			maxPages = PreferenceStore.getInstance().getInt(ConfigKey.MAX_PAGES);
		}
		return maxPages;
	}

	public void setMaxPages(int maxPages) {
		this.maxPages = maxPages;
	}

	/**
	 * On the first call, or after resetKeyIndex, the '$'-separated list is split again and a
	 * random entry is returned. Each later call moves one step and wraps. For example, with 3 keys
	 * and a random start of 2, the calls return keys 2, 0, 1, 2 and so on. If the stored list is
	 * empty, keyList stays null and this returns null.
	 */
	public final String nextListApiKey() {
		try {
			if (keyIndex == -1) {
				keyList = null;
				String keys = PreferenceStore.getInstance().getString(ConfigKey.ERC_LIST_API_FLICKR);
				if (!TextUtils.isEmpty(keys)) {
					keyList = keys.split("\\$");
					if (keyList != null && keyList.length > 0) {
						keyIndex = new Random().nextInt(keyList.length);
						if (keyIndex >= keyList.length) {
							keyIndex = 0;
						}
						return keyList[keyIndex];
					} else {
						keyIndex = 0;
					}
				}
			}

			if (keyList != null && keyList.length > 0) {
				keyIndex++;
				if (keyIndex >= keyList.length) {
					keyIndex = 0;
				}
				return keyList[keyIndex];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<PhotoItem> photos, secondaryPhotos;
	public FlickrItem currentSource = null;

	public static FlickrPhotoManager getInstance() {
		if (instance == null) {
			synchronized (FlickrPhotoManager.class) {
				if (instance == null) {
					instance = new FlickrPhotoManager();
				}
			}
		}
		return instance;
	}

	public FlickrPhotoManager() {
	}

	public String sourcesJson = null;
	public ArrayList _source = null;

	public ArrayList loadSources(BaseActivity activity) {
		try {
			ArrayList<FlickrItem> lstSource = _source;
			if (lstSource != null)
				return lstSource;

			String jsonData = getSourcesJson();
			if (TextUtils.isEmpty(jsonData)) {
				jsonData = SecretUtils.getInstance().getDefaultSources();
			}
			if (!TextUtils.isEmpty(jsonData)) {
				JSONArray json_array = new JSONArray(jsonData);
				// An empty array leaves _source null, so every call parses the JSON again.
				if (json_array.length() > 0) {
					_source = new ArrayList<FlickrItem>();
					int appVersion = SettingsState.getInstance().getVersionCode();
					boolean isEnableAll = activity.getBoolPref("is_enable_all_function");
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject obj = json_array.getJSONObject(i);
						int hidden = obj.optInt("hidden");
						// A hidden value of -1 always hides the entry. A positive value hides it
						// unless all functions are enabled or the app version is above it. For
						// example, with hidden 120, version 118 skips the entry and version 121
						// shows it.
						if (hidden == -1 || (hidden > 0 && !isEnableAll && appVersion <= hidden))  {
							continue;
						}
						FlickrItem item = new FlickrItem();
						item.type = obj.optInt("type", 1);
						item.name = obj.optString("name");
						item.id = obj.optString("id");
						item.maxPage = obj.optInt("maxPage");
						item.isPreset = true;
						_source.add(item);
					}
					return _source;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Check if the new sources JSON is different from current; update if so.
	 * Returns true when the cached sources were replaced.
	 */
	public boolean updateSourcesJson(String newJson) {
		try {
			String current = getSourcesJson();
			if (current == null) {
				current = "";
			}
			// If the current JSON is empty, loadSources already uses the default sources. A new
			// value equal to those defaults therefore counts as no change. Clearing _source forces
			// loadSources to parse the new JSON.
			if (TextUtils.isEmpty(newJson)) {
				if (!TextUtils.isEmpty(current)) {
					_source = null;
					sourcesJson = newJson;
					return true;
				}
			} else if (TextUtils.isEmpty(current)) {
				String defaultSources = SecretUtils.getInstance().getDefaultSources();
				if (!newJson.equals(defaultSources)) {
					_source = null;
					sourcesJson = newJson;
					return true;
				}
			} else if (!current.equals(newJson)) {
				_source = null;
				sourcesJson = newJson;
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true when the photo source needs a full re-fetch
	 * (no cached API key or no cached search history).
	 */
	public boolean needsRefresh() {
		return TextUtils.isEmpty(scrapedApiKey) || !hasCachedHistory();
	}

	/**
	 * Compares incoming config values with the current ones, applies them
	 * and records a change for each value that differs.
	 */
	public List collectConfigChanges(ConfigBundle bundle, List changes) {
		String sources = bundle.getString(ConfigKey.ERC_RCM_FLICKR_JS_ARR);
		if (updateSourcesJson(sources))
			changes.add(new StringConfigChange(ConfigKey.ERC_RCM_FLICKR_JS_ARR, sources));

		PreferenceStore pref = PreferenceStore.getInstance();

		// Key list
		String currentList = pref.getString(ConfigKey.ERC_LIST_API_FLICKR);
		String newList = bundle.getString(ConfigKey.ERC_LIST_API_FLICKR);
		// A change also gets recorded when the stored list is empty, even if the new one is empty
		// too. Resetting keyIndex makes nextListApiKey split the new list on its next call.
		if (TextUtils.isEmpty(currentList) || !currentList.equals(newList)) {
			resetKeyIndex();
			changes.add(new StringConfigChange(ConfigKey.ERC_LIST_API_FLICKR, newList));
		}

		// Max pages
		int newMaxPages = bundle.getInt(ConfigKey.MAX_PAGES);
		// Non-positive values are ignored, so the current page limit is kept.
		if (newMaxPages > 0 && getMaxPages() != newMaxPages) {
			setMaxPages(newMaxPages);
			changes.add(new CounterEntry(ConfigKey.MAX_PAGES, newMaxPages));
		}

		// API key pattern
		String newKeyStr = bundle.getString(ConfigKey.ERC_KEY_GET_API_FLICKR);
		if (!TextUtils.isEmpty(newKeyStr) && !newKeyStr.equals(getApiKeyConfig())) {
			setApiKeyConfig(newKeyStr);
			changes.add(new StringConfigChange(ConfigKey.ERC_KEY_GET_API_FLICKR, newKeyStr));
		}

		// API key page URL
		String newUrl = bundle.getString(ConfigKey.ERC_URL_GET_API_FLICKR);
		if (!TextUtils.isEmpty(newUrl) && !newUrl.equals(getApiUrl())) {
			setApiUrl(newUrl);
			changes.add(new StringConfigChange(ConfigKey.ERC_URL_GET_API_FLICKR, newUrl));
		}

		return changes;
	}

	public FlickrItem getCurrentSource() {
		return currentSource;
	}

	public final String getSourcesJson() {
		if (sourcesJson == null) {
			try {
				sourcesJson = PreferenceStore.getInstance().getString(ConfigKey.ERC_RCM_FLICKR_JS_ARR);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return sourcesJson;
	}

	public String getApiKeyConfig() {
		// An empty value is reloaded from preferences on each call. getApiUrl behaves the same
		// way.
		if (TextUtils.isEmpty(apiKeyConfig))
			apiKeyConfig = PreferenceStore.getInstance().getString(ConfigKey.ERC_KEY_GET_API_FLICKR);
		return apiKeyConfig;
	}

	public void setApiKeyConfig(String s) {
		apiKeyConfig = s;
	}

	public String getApiUrl() {
		if (TextUtils.isEmpty(apiUrl))
			apiUrl = PreferenceStore.getInstance().getString(ConfigKey.ERC_URL_GET_API_FLICKR);
		return apiUrl;
	}

	public void setApiUrl(String s) {
		apiUrl = s;
	}

	public void setPhotosFrom(PhotoResult result) {
		photos = result.photos;
		secondaryPhotos = result.secondaryPhotos;
	}

	public void addPhotos(PhotoResult result) {
		if (photos != null) {
			photos.addAll(result.photos);
		} else
			photos = new ArrayList<PhotoItem>(result.photos);

		if (result.hasSecondaryPhotos()) {
			if (secondaryPhotos != null) {
				secondaryPhotos.addAll(result.secondaryPhotos);
			} else
				secondaryPhotos = new ArrayList<PhotoItem>(result.secondaryPhotos);
		}
	}

	public ArrayList getPhotos(boolean isTriModeSecondary) {
		return isTriModeSecondary ? secondaryPhotos : photos;
	}

	/**
	 * A user-entered current source always counts as changed, so only preset sources are compared
	 * by id.
	 */
	public boolean isSourceChanged(FlickrItem newSource) {
		return currentSource == null
				|| (!currentSource.isPreset)
				|| (!currentSource.id.equals(newSource.id));
	}

	/**
	 * Check source type and validate non-empty parameter.
	 */
	public boolean isSourceValid() {
		// currentSource must be non-null here. Types 0 and 3 need an id, and types 1 and 2 need a
		// name.
		if ((currentSource.type == 0 || currentSource.type == 3) && !TextUtils.isEmpty(currentSource.id))
			return true;
		return (currentSource.type == 1 || currentSource.type == 2) && !TextUtils.isEmpty(currentSource.name);
	}

	public boolean isSourceDifferent(int newType, String newParam) {
		return currentSource == null
				|| newType != currentSource.type
				|| ((newType == 0 || newType == 3) && !newParam.equals(currentSource.id))
				|| ((newType == 1 || newType == 2) && !newParam.equals(currentSource.name));
	}

	public String getSourceValueForType(int type) {
		// The same type mapping applies here: types 0 and 3 are keyed by id, and all others by
		// name.
		return (type == 0 || type == 3) ? currentSource.id : currentSource.name;
	}

	public void restoreFromCache() {
		if (TextUtils.isEmpty(scrapedApiKey)) {
			scrapedApiKey = fetchApiKey(false);
		}
		if (!hasCachedHistory()) {
			try {
				WallpaperRepository.getInstance();
				HashMap map = WallpaperRepository.SearchHistoryDao.loadHistoryByType();
				if (map != null) {
					// The map keys 0 to 3 match the source types, and the same order is used by
					// getCacheForType.
					idHistory = (ArrayList) map.get(0);
					nameHistory = (ArrayList) map.get(1);
					searchHistory = (ArrayList) map.get(2);
					groupHistory = (ArrayList) map.get(3);
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	// ====== Photo pager accessors ======

	public interface QueueProvider {
		boolean isSaved(boolean isTriMode, String fileName);
		PhotoPager getPrimaryPager(boolean isTriMode);
		PhotoPager getSecondaryPager(boolean isTriMode);
	}

	// ====== Throttled network fetch ======

	public PhotoResult fetchPhotosThrottled(FlickrItem source, QueueProvider qp) {
		try {
			// Only first-page requests are throttled; later pages of the same source go straight
			// through. The wait grows with each back-to-back request. For example, with rateLimit
			// 1 and 2000 ms since the last request, it sleeps 5800 - 2000 = 3800 ms and rateLimit
			// becomes 2. Any gap at least as long as the current wait resets it to 0.
			if (source.page == 1) { // Check rate limit
				long now = System.currentTimeMillis();
				long diff = now - lastRequestTime;

				long WAIT_1 = 3800;
				long WAIT_2 = 5800;
				long WAIT_3 = 10000;
				long WAIT_4 = 20000;

				long maxWaitTime = 0;
				switch (rateLimit) {
					case 0:
						maxWaitTime = WAIT_1;
						break;
					case 1:
						maxWaitTime = WAIT_2;
						break;
					case 2:
						maxWaitTime = WAIT_3;
						break;
					default:
						maxWaitTime = WAIT_4;
						break;
				}

				if (diff < maxWaitTime) { // Too fast. Have to wait.
					rateLimit++;
					Thread.sleep(maxWaitTime - diff);
				} else
					rateLimit = 0;
			}
			return fetchPhotos(source, false, qp);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return null;
	}

	public final PhotoResult fetchPhotos(FlickrItem source, final boolean isRetry, QueueProvider qp) {
		try {
			String flickerApiKey = getSourcesJson_Key();
			if (TextUtils.isEmpty(flickerApiKey))
				return null;

			String url = "";
			// Type 0 is a user id, 2 is a text search and 3 is a group id. For types 1 and 3, an
			// empty id is first resolved through findByUsername, and the resolved nsid is stored
			// back into source.id so later pages skip the lookup.
			if (source.type == 0) {
				String tempId = URLEncoder.encode(source.id, "utf-8");
				url = restBaseUrl + "?method=flickr.people.getPublicPhotos&api_key=API_KEY&user_id=USER_ID&per_page=100&extras=url_m,url_l,url_h,url_k,url_o&format=json&nojsoncallback=1&page="
						.replace("API_KEY", flickerApiKey).replace("USER_ID", tempId) + source.page;
			} else if (source.type == 1 || source.type == 3) {
				if (TextUtils.isEmpty(source.id)) {
					FlickrUserResult fResult = findFlickrUserId(source.name, flickerApiKey);
					if (fResult == null)
						return null;

					if (TextUtils.isEmpty(fResult.nsid)) {
						// Code 100 clears the scraped key and retries exactly once. The retry gets
						// its key through getSourcesJson_Key, which scrapes again and then falls
						// back to the rotating key list.
						if (fResult.errorCode == 100 && !isRetry) {// Invalid API Key: try rescrape
							scrapedApiKey = null;
							return fetchPhotos(source, true, qp);
						} else if (fResult.errorCode == 1) { // User not found
							PhotoResult emptyResult = new PhotoResult();
							emptyResult.messageResId = R.string.msg_flickr_user_name_error;
							return emptyResult;
						} else
							return null;
					} else {
						source.id = fResult.nsid;
					}
				}
				String tempId = URLEncoder.encode(source.id, "utf-8");
				String link = 3 == source.type
						? restBaseUrl + "?method=flickr.groups.pools.getPhotos&api_key=API_KEY&group_id=USER_ID&per_page=100&extras=url_m,url_l,url_h,url_k,url_o&format=json&nojsoncallback=1&page="
						: restBaseUrl + "?method=flickr.people.getPublicPhotos&api_key=API_KEY&user_id=USER_ID&per_page=100&extras=url_m,url_l,url_h,url_k,url_o&format=json&nojsoncallback=1&page=";
				url = link.replace("API_KEY", flickerApiKey).replace("USER_ID", tempId) + source.page;
			} else {
				String tempId = URLEncoder.encode(source.name, "utf-8");
				url = restBaseUrl + "?method=flickr.photos.search&api_key=API_KEY&text=TEXT_KEY&content_type=1&media=photos&per_page=100&extras=url_m,url_l,url_h,url_k,url_o&format=json&nojsoncallback=1&page="
						.replace("API_KEY", flickerApiKey).replace("TEXT_KEY", tempId) + source.page;
			}

			InputStream in = WallpaperUtils.openHttpStream(url, 20000, 10000, "getApiKey");
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[16384];
				int len1 = 0;
				while ((len1 = in.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, len1);
				}
				out.flush();
				in.close();

				String data = out.toString();
				JSONObject jsonMain = new JSONObject(data);
				if (!jsonMain.optString("stat").equalsIgnoreCase("ok")) {
					int code = jsonMain.optInt("code");
					// Same single retry as for the user lookup. Code 1 returns a result with a
					// message but no photos. Any other failure returns null, which handleResult
					// reports as a server error.
					if (code == 100 && !isRetry) {// Invalid API Key: try rescrape
						scrapedApiKey = null;
						return fetchPhotos(source, true, qp);
					} else if (code == 1) { // ID not found
						PhotoResult emptyResult = new PhotoResult();
						emptyResult.messageResId = R.string.msg_flickr_id_error;
						return emptyResult;
					} else
						return null;
				}
				JSONObject jsonPhotos = jsonMain.optJSONObject("photos");
				if (jsonPhotos != null) {
					source.pages = jsonPhotos.optInt("pages");
					source.total = jsonPhotos.optInt("total");

					PhotoResult result = new PhotoResult();

					JSONArray jsonArray = jsonPhotos.optJSONArray("photo");
					if (jsonArray != null && jsonArray.length() > 0) {
						result.photos = new ArrayList<>();
						result.secondaryPhotos = new ArrayList<>();

						PhotoPager qIns = null, qGif = null;
						AdConfigManager admEntity = AdConfigManager.getInstance();
						boolean canLoadAd = !admEntity.isNativeDisabled();
						if (canLoadAd) {
							// On later pages the pager is realigned by walking the existing list
							// backwards until syncWith accepts an entry. An ad may then be placed
							// before the new batch. Page 1, or an empty list, takes a pager from
							// the provider with true instead.
							if (source.page > 1 && hasPhotos(false)) { // find positions to throw ad
								qIns = qp.getPrimaryPager(false);
								final int nPhotos = photos.size();
								for (int counter = nPhotos - 1; counter >= 0; counter--) {
									PhotoItem last = photos.get(counter);
									if (qIns.containsMarker(last.isMarker, last.markerIndex))
										break;
								}
								int triggerPosIns = qIns.finalMarkerIndex(nPhotos);
								if (triggerPosIns != -1) {
									PhotoItem ad = new PhotoItem();
									ad.isMarker = true;
									ad.markerIndex = triggerPosIns;
									result.photos.add(ad);
								}
							} else
								qIns = qp.getPrimaryPager(true);

							if (source.page > 1 && hasPhotos(true)) { // find positions to throw ad
								qGif = qp.getSecondaryPager(false);
								final int nPhotos = secondaryPhotos.size();
								for (int counter = nPhotos - 1; counter >= 0; counter--) {
									PhotoItem last = secondaryPhotos.get(counter);
									if (qGif.containsMarker(last.isMarker, last.markerIndex))
										break;
								}
								int triggerPosGif = qGif.finalMarkerIndex(nPhotos);
								if (triggerPosGif != -1) {
									PhotoItem ad = new PhotoItem();
									ad.isMarker = true;
									ad.markerIndex = triggerPosGif;
									result.secondaryPhotos.add(ad);
								}
							} else
								qGif = qp.getSecondaryPager(true);
						}
						String sizeH, sizeK;
						PhotoItem item;
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.optJSONObject(i);
							if (jsonObject != null) {
								item = new PhotoItem();
								item.fromFlickr = true;
								// The largest size is preferred: url_k, then url_h. The url_o and
								// url_l fallbacks are kept only when one side is at least 1024 px,
								// so 800x1200 is kept and 1000x900 is skipped. For those two
								// fallbacks, unparsable sizes also drop the photo. For k and h, a
								// parse failure leaves the size fields unset but keeps the photo.
								String temp = jsonObject.optString("url_k");
								if (TextUtils.isEmpty(temp)) {
									temp = jsonObject.optString("url_h");
									if (TextUtils.isEmpty(temp)) {

										// Nếu có link gốc
										temp = jsonObject.optString("url_o");

										if (!TextUtils.isEmpty(temp)) {
											try {
												item.width = Integer.parseInt(jsonObject.optString("width_o"));
												item.height = Integer.parseInt(jsonObject.optString("height_o"));

												if (item.width < 1024 && item.height < 1024)
													continue;
											} catch (Exception ex) {
												continue;
											}
										} else {
											temp = jsonObject.optString("url_l");
											if (TextUtils.isEmpty(temp)) {
												continue;
											} else {
												try {
													item.width = Integer.parseInt(jsonObject.optString("width_l"));
													item.height = Integer.parseInt(jsonObject.optString("height_l"));

													if (item.width < 1024 && item.height < 1024)
														continue;
												} catch (Exception ex) {
													continue;
												}
											}
										}
									} else {
										try {
											item.width = Integer.parseInt(jsonObject.optString("width_h"));
											item.height = Integer.parseInt(jsonObject.optString("height_h"));
										} catch (Exception ex) {

										}
									}
								} else {
									try {
										item.width = Integer.parseInt(jsonObject.optString("width_k"));
										item.height = Integer.parseInt(jsonObject.optString("height_k"));
									} catch (Exception ex) {

									}
								}

								item.url = temp;
								sizeH = temp;
								// The thumbnail prefers url_m, then url_l, and finally the
								// full-size url itself.
								sizeK = jsonObject.optString("url_m");
								if (TextUtils.isEmpty(sizeK)) {
									sizeK = jsonObject.optString("url_l");

									if (TextUtils.isEmpty(sizeK)) {
										sizeK = sizeH;
									}
								}
								item.urlThumb = sizeK;
								try {
									item.photoName = sizeH.substring(sizeH.lastIndexOf("/") + 1);
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}
								// A url ending in '/' yields an empty file name. Such photos are
								// dropped because file names identify saved copies.
								if (TextUtils.isEmpty(item.photoName)) {
									continue;
								}

								// The secondary saved state is checked only when the photo is not
								// already saved in the primary list.
								if (!(item.downloaded = qp.isSaved(false, item.photoName))) {
									item.hasCache = qp.isSaved(true, item.photoName);
								}
								item.flickrId = TextUtils.isEmpty(source.id) ? jsonObject.optString("owner") : source.id;
								result.photos.add(item);
								// The same PhotoItem object goes into both lists. Ad entries are
								// inserted into each list independently by its own pager.
								result.secondaryPhotos.add(item);

								if (canLoadAd) {
									int insAd = qIns.nextMarkerIndex();
									if (insAd != -1) {
										PhotoItem ad = new PhotoItem();
										ad.isMarker = true;
										ad.markerIndex = insAd;
										result.photos.add(ad);
									}

									int gifAd = qGif.nextMarkerIndex();
									if (gifAd != -1) {
										PhotoItem ad = new PhotoItem();
										ad.isMarker = true;
										ad.markerIndex = gifAd;
										result.secondaryPhotos.add(ad);
									}
								}
							}
						}
					}

					result.source = source;

					// History is written only for user-entered sources, on their first page, and
					// only when photos came back. An existing entry is moved to the front only if
					// the database update touched a row. A new entry is added only if the insert
					// did not return -1.
					if (!source.isPreset && source.page == 1 && result.hasResults()) { // Save search history (first page only)
						ArrayList<CacheEntry> s_list = null;
						int typeCache = source.type;
						String newVal = (typeCache == 0 || typeCache == 3) ? source.id : source.name;
						int replacementIdx = -1;
						CacheEntry cache = null;
						if (typeCache == 0)
							s_list = idHistory;
						else if (typeCache == 1)
							s_list = nameHistory;
						else if (typeCache == 2)
							s_list = searchHistory;
						else
							s_list = groupHistory;

						if (s_list != null && !s_list.isEmpty()) {
							int counter = 0;
							for (CacheEntry item : s_list) {
								if (item.text.equals(newVal)) {
									cache = item;
									replacementIdx = counter;
									break;
								}
								++counter;
							}
						}

						WallpaperRepository.getInstance();
						if (cache != null) {// Exists before
							cache.time = System.currentTimeMillis();
							if (WallpaperRepository.SearchHistoryDao.updateTime(cache) > 0) {
								try {
									if (cache.type == 0) {
										idHistory.remove(replacementIdx);
										idHistory.add(0, cache);
									} else if (cache.type == 1) {
										nameHistory.remove(replacementIdx);
										nameHistory.add(0, cache);
									} else if (cache.type == 2) {
										searchHistory.remove(replacementIdx);
										searchHistory.add(0, cache);
									} else {
										groupHistory.remove(replacementIdx);
										groupHistory.add(0, cache);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						} else {// New entry
							cache = new CacheEntry();
							cache.text = newVal;
							cache.type = source.type;
							cache.time = System.currentTimeMillis();

							long rowId = WallpaperRepository.SearchHistoryDao.insertHistory(cache);
							if (rowId != -1) {
								cache.id = (int) rowId;
								if (cache.type == 0) {
									if (idHistory == null)
										idHistory = new ArrayList();
									idHistory.add(0, cache);
								} else if (cache.type == 1) {
									if (nameHistory == null)
										nameHistory = new ArrayList();
									nameHistory.add(0, cache);
								} else if (cache.type == 2) {
									if (searchHistory == null)
										searchHistory = new ArrayList();
									searchHistory.add(0, cache);
								} else {
									if (groupHistory == null)
										groupHistory = new ArrayList();
									groupHistory.add(0, cache);
								}
							}
						}
					}
					return result;
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return null;
	}

	// ===== Flickr user/ID lookup =====

	public final FlickrUserResult findFlickrUserId(String name, String flickerApiKey) {
		try {
			String findTempUrl = restBaseUrl + "?method=flickr.people.findByUsername&api_key=API_KEY&format=json&nojsoncallback=1&username="
					.replace("API_KEY", flickerApiKey) + URLEncoder.encode(name, "utf-8");
			InputStream in = WallpaperUtils.openHttpStream(findTempUrl, 5000, 5000, "getFlickrId");
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[16384];
				int len1 = 0;
				while ((len1 = in.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, len1);
				}
				out.flush();
				in.close();

				String data = out.toString();
				if (!TextUtils.isEmpty(data)) {
					JSONObject jsonMain = new JSONObject(data);
					FlickrUserResult result = new FlickrUserResult();
					if (jsonMain.optString("stat").equalsIgnoreCase("ok")) {
						JSONObject jsonObject = jsonMain.optJSONObject("user");
						if (jsonObject != null) {
							result.nsid = jsonObject.optString("nsid");
							return result;
						}
					} else {
						result.errorCode = jsonMain.optInt("code");
						return result;
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	// ===== Photo result handling =====

	public interface ErrorListener {
		void onError(int resId);
	}

	public void handleResult(PhotoResult result, ErrorListener onError, SelectionListener surface) {
		if (result != null) {
			if (result.hasResults()) {
				currentSource = result.source;
				// Later pages append to the loaded lists, and page 1 replaces them. Analytics are
				// logged only for page 1 of user-entered sources.
				if (currentSource.page > 1) {
					addPhotos(result);
				} else {
					setPhotosFrom(result);
					if (!currentSource.isPreset) {
						if (currentSource.type == 0) {
							Analytics.logEvent(new AnalyticsEvent("FlickrId", currentSource.id + "-" + currentSource.total));
						} else if (currentSource.type == 1) {
							Analytics.logEvent(new AnalyticsEvent("FlickrSearchName", currentSource.name + "-" + currentSource.id + "-" + currentSource.total));
						} else if (currentSource.type == 2) {
							Analytics.logEvent(new AnalyticsEvent("FlickrSearch", currentSource.name));
						} else {
							Analytics.logEvent(new AnalyticsEvent("GroupId", currentSource.id + "-" + currentSource.total));
						}
					}
				}
			}
			if (surface != null) {
				boolean isMore = result.source != null && result.source.page > 1;
				// The listener always receives the primary list, even when the result holds no
				// photos.
				surface.onSelectionChanged(result.photos, isMore);
			}
			// An explicit message takes precedence. "No photo" is reported only for an empty first
			// page.
			if (result.messageResId != -1) {
				onError.onError(result.messageResId);
			} else if (!result.hasResults() && result.source != null && result.source.page == 1) {
				onError.onError(R.string.msg_flickr_no_photo);
			}
		} else {
			if (surface != null)
				surface.onSelectionChanged(null, false);
			onError.onError(R.string.msg_flickr_server_error);
		}
		// This runs on every outcome, including a null result, so the throttle measures from when
		// the previous response was handled.
		lastRequestTime = System.currentTimeMillis();
	}

	public int rateLimit = 0;
	public long lastRequestTime = 0;

	public boolean isSourceExhausted() {
		// Having no source at all counts as exhausted.
		return currentSource == null || currentSource.isLastPage();
	}

	public FlickrItem getNextSource() {
		return currentSource.next();
	}

	public boolean hasCachedHistory() {
		// A non-null list counts even when empty, so an empty history does not trigger another
		// database load.
		return idHistory != null || nameHistory != null || searchHistory != null || groupHistory != null;
	}

	public boolean hasPhotos(boolean isTriModeSecondary) {
		if (isTriModeSecondary)
			return secondaryPhotos != null && secondaryPhotos.size() > 0;
		return photos != null && photos.size() > 0;
	}

	public ArrayList getCacheForType(int type) {
		return type == 0 ? idHistory
				: type == 1 ? nameHistory
				: type == 2 ? searchHistory
				: groupHistory;
	}

}
