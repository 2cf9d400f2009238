/*
 * Lets the user adjust and save a portrait and a landscape crop region for one image file.
 * onViewCreated reads the source code and position from the arguments and uses them to find the
 * file, its output folder, its name and any stored crop. It leaves if any of these is missing.
 * Once the crop view reports it is initialized, loadCropBitmap decodes a downscaled bitmap off the
 * UI thread and shows it with the active region. Switching orientation first stores the view's
 * region into cropData. Saving runs SaveCropDataTask, whose success path leaves through
 * finishWithResult, and defaultCropData, built once from the screen size, fills every missing or
 * reset region.
 */
package viet.dev.apps.autochangewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

public class CropImageFragment extends BaseFragment2 {
    /**
     * Source image; onViewCreated leaves unless it is set and exists on disk.
     */
    public File imageFile;
    /**
     * Edited regions for both orientations, and what SaveCropDataTask stores; stays null until a
     * valid stored crop is found or a default copy is made.
     */
    public CropItem cropData = null;
    /**
     * Lazy cache filled by the first getDefaultCropData call; whether that call passed a bitmap
     * decides if its regions are fitted to the image, and later arguments are ignored.
     */
    public CropItem defaultCropData = null;
    /**
     * Index into the source list chosen by fromFragment; also passed to saveCropItem.
     */
    public int photoPosition;
    /**
     * Source screen code from EXTRA_FROM_FRAGMENT, -1 when absent; it picks the lookup in
     * onViewCreated and the label in getSourcePage, and is passed to saveCropItem.
     */
    public int fromFragment;
    public String outputDir;
    public String photoName;
    public FragmentCropImageBinding binding;
    /**
     * Chooses which region of cropData the crop view shows and which one saveCurrentCropData
     * overwrites.
     */
    public boolean isPortrait = true;
    /**
     * Starts true and is cleared on every outcome of loadCropBitmap, including a failure to start
     * the task.
     */
    public boolean loadSuccess = true;
    /**
     * Region read from the crop view on each pause after loading; applyAspectRatio prefers it over
     * cropData on resume.
     */
    public CropRegion savedCropRect = null;
    /**
     * Orientation-corrected source size such as 4000x3000, written on the background thread and
     * appended to the success analytics detail.
     */
    public String sizeInfo;


    /**
     * onViewCreated leaves the screen at once unless getArguments() holds EXTRA_POS_PHOTO_LIVE.
     */
    public static CropImageFragment newInstance(Bundle bundle){
        CropImageFragment fragment = new CropImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Packs the arguments that onViewCreated and finishWithResult read: the position, the source
     * code, an optional folder path (read only for sources 6 and 7) and the caller's saved state,
     * which finishWithResult hands back to mainActivity.showScreen.
     */
    public static CropImageFragment newInstanceWithParams(final Bundle saveState, final int fromScreen, final int imagePosition, final String sdPhotoPath) {
        CropImageFragment fragment = new CropImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_POS_PHOTO_LIVE", imagePosition);
        if (!TextUtils.isEmpty(sdPhotoPath)) {
            bundle.putString("EXTRA_FOLDER_PATH", sdPhotoPath);
        }
        bundle.putInt("EXTRA_FROM_FRAGMENT", fromScreen);
        if (saveState != null) {
            bundle.putBundle("EXTRA_SAVE_INSTANCE_STATE", saveState);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void goBack() {
        finishWithResult();
    }

    /**
     * Returns to the calling screen. With a saved state in the arguments it calls showScreen with
     * that state and the source code (-1 if none was stored), otherwise showMain. Does nothing
     * when mainActivity is null.
     */
    public void finishWithResult(){
        if(mainActivity == null) return;
        if(getArguments() != null){
            int from = getArguments().getInt("EXTRA_FROM_FRAGMENT", -1);
            Bundle bundle = getArguments().getBundle("EXTRA_SAVE_INSTANCE_STATE");
            if(bundle != null){
                mainActivity.showScreen(bundle, from);
            }else{
                mainActivity.showMain();
            }
        }else {
            mainActivity.showMain();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_crop_image;
    }

    @Override
    public String getScreenName() {
        return "CropImage";
    }

    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentCropImageBinding.bind(view);
        // lay data info
        if(getArguments() == null || !getArguments().containsKey("EXTRA_POS_PHOTO_LIVE")){
            goBack();
            return;
        }
        photoPosition = getArguments().getInt("EXTRA_POS_PHOTO_LIVE", -1);
        fromFragment = getArguments().getInt("EXTRA_FROM_FRAGMENT", -1);
        // Source codes: 0 and 14 use the photo manager, 13 the Flickr viewer's list, 2 and 4 the
        // edit list, and 6 and 7 the folder in EXTRA_FOLDER_PATH. Any other code leaves.
        switch (fromFragment){
            case 13:{
                // A Flickr photo is cropped once it is on the device (downloaded or set as wallpaper).
                ArrayList photos = FlickrPhotoManager.getInstance().getPhotos(true);
                // An out-of-range position leaves the fields null, so the check below closes the
                // screen.
                if(photos != null && photoPosition >= 0 && photoPosition < photos.size()){
                    photoName = ((PhotoItem) photos.get(photoPosition)).photoName;
                    imageFile = mainActivity.getPhotoFile(photoName);
                    outputDir = mainActivity.getPhotoFolderPath();
                }
                break;
            }
            case 0:
            case 14:{
                // A null photo leaves the fields unset and the screen closes below.
                PhotoItem photo = mainActivity.getPhotoManager().getPhotoAt(photoPosition);
                if(photo != null){
                    imageFile = mainActivity.getPhotoFile(photo.photoName);
                    outputDir = mainActivity.getPhotoFolderPath();
                    photoName = photo.photoName;
                    // Only a valid stored crop is reused; otherwise cropData stays null and
                    // loadCropBitmap later builds it from the bitmap-fitted default.
                    if(photo.itemThumb != null && photo.itemThumb.isValid()){
                        cropData = photo.itemThumb.copy();
                    }
                }
                break;
            }
            case 2:
            case 4:{
                applyImageInfo(mainActivity.getEditPhotoAt(photoPosition));
                break;
            }
            case 6:
            case 7:{
                String path = getArguments().getString("EXTRA_FOLDER_PATH");
                PhotoItem2 photoItem = mainActivity.getFolderPhotoAt(path, photoPosition);
                applyImageInfo(photoItem);
                break;
            }
            default:{
                goBack();
                return;
            }
        }
        // check data info
        if( imageFile == null || TextUtils.isEmpty(outputDir) || TextUtils.isEmpty(photoName) || !imageFile.exists()){
            goBack();
            return;
        }
        // create crop view
        binding.cropView.setOnInitializedListener(() -> loadCropBitmap());
        setOnClick(binding.btnSave, v -> {
            try {
                // Saving goes through mainActivity.performAction; a throw from it is only printed.
                mainActivity.performAction(() -> saveCropData());
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        });
        setOnClick(binding.btnPortrait, v -> switchOrientation(true));
        setOnClick(binding.btnLandscape, v -> switchOrientation(false));
        setOnClick(binding.btnReset, v -> resetCropData());
        setOnClick(binding.btnBack, v -> goBack());
        // The source label comes from getSourcePage, which needs fromFragment set above.
        Analytics.logEventWithParam("ShowCrop", false, true, new AnalyticsEvent("OtherActions", getSourcePage()));
    }

    /**
     * A null item leaves the image fields unset, so the data check in onViewCreated then leaves the screen.
     */
    public final void applyImageInfo(PhotoItem2 item){
        if(item != null){
            imageFile = item.getFile();
            outputDir = item.folderPath;
            photoName = item.fileName;
            // hasCropData is tested before itemThumb is used, and an invalid stored crop is
            // ignored.
            if(item.hasCropData() && item.itemThumb.isValid()){
                cropData = item.itemThumb.copy();
            }
        }
    }

    public int getFragmentType() {
        return 10;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!loadSuccess) {
                mainActivity.postDelayedToUi(500L, () -> applyAspectRatio());
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // save crop rect
            if(!loadSuccess){
                savedCropRect = binding.cropView.getCroppedData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image for the crop view in a background task while the loading indicator shows.
     * The size is read first from the header alone. When WallpaperUtils.isRotated90 is true, width
     * and height are swapped, so a 3000x4000 header gives originWidth 4000. Only the width is
     * compared with getMaxImageSize: with a maximum of 2048, a 4000-wide image is requested at
     * 2048 and a 1080-wide one at full size (0).
     */
    public final void loadCropBitmap() {
        try {
            showLoading(getString(R.string.msg_loading), false);
            runTask(new BackgroundTask() {
                @Override
                public Bitmap doInBackground() {
                    try {
                        // load sample bitmap
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decode fills outWidth and outHeight without allocating
                        // pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                        boolean isRotate90 = WallpaperUtils.isRotated90(imageFile.getAbsolutePath());
                        int originWidth = isRotate90 ? options.outHeight : options.outWidth;
                        int originHeight = isRotate90 ? options.outWidth : options.outHeight;
                        int inSamplePixels = mainActivity.getMaxImageSize();
                        sizeInfo = originWidth + "x" + originHeight;
                        if (originWidth <= inSamplePixels) {
                            inSamplePixels = 0;
                        }
                        Bitmap ret = null;
                        try {
                            ret = ImageLoader.loadBitmap(mainActivity, imageFile, inSamplePixels, 0);
                        }catch (Throwable throwable){
                            throwable.printStackTrace();
                        }
                        // Fallback when ImageLoader throws or returns null: a plain BitmapFactory
                        // decode, subsampled by computeSampleSize when a limit applies, then
                        // turned by the EXIF orientation, which BitmapFactory does not apply
                        // itself.
                        if (ret == null) {
                            try {
                                if (inSamplePixels > 0) {
                                    BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                                    sampleOptions.inSampleSize = WallpaperUtils.computeSampleSize(originWidth, inSamplePixels);
                                    ret = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), sampleOptions);
                                }else{
                                    ret = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                                }
                                ret = WallpaperUtils.applyExifOrientation(
                                        ret,
                                        WallpaperUtils.readExifOrientationFromPath(imageFile.getAbsolutePath())
                                );
                            }catch (Throwable throwable){
                                throwable.printStackTrace();
                            }
                        }
                        // A null from both paths reaches onPostExecute, which shows the error and
                        // leaves.
                        return ret;
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object bitmap){
                    if(bitmap == null){
                        showLoadError();
                        return;
                    }
                    try {
                        // The default is built here with the bitmap so its regions are fitted to
                        // the image; when a stored crop exists the call still fills that cache for
                        // later resets and fallbacks.
                        if(cropData == null){
                            cropData = getDefaultCropData((Bitmap) bitmap).copy();
                        }else{
                            getDefaultCropData((Bitmap) bitmap);
                        }
                        // Every load starts on the portrait region.
                        isPortrait = true;
                        binding.cropView.setImage((Bitmap) bitmap, getActiveCropData());
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                    hideLoading();
                    // Set even when setImage threw; onResume and onPause act only after this.
                    loadSuccess = false;
                }
            });
        }catch (Throwable throwable){
            throwable.printStackTrace();
            showLoadError();
            loadSuccess = false;
        }
    }

    public Bundle getSafeArguments(){
        try {
            if(getArguments() != null){
                return getArguments();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the current orientation's region from cropData when it has one, else from the cached
     * default; the stored instance is returned, not a copy.
     */
    public final CropRegion getActiveCropData(){
        if(isPortrait){
            if(cropData != null && cropData.hasPortrait()){
                return cropData.portrait;
            }else{
                return getDefaultCropData(null).portrait;
            }
        }else{
            if(cropData != null && cropData.hasLandscape()){
                return cropData.landscape;
            }else{
                return getDefaultCropData(null).landscape;
            }
        }
    }

    /**
     * Portrait uses the screen size as width by height and landscape swaps it. For a 1080x2340
     * screen that is 1080x2340 and 2340x1080, each passed through fitTo with the bitmap's size
     * when a bitmap is given. The item gets id -1 and this screen's name and folder.
     */
    public final CropItem getDefaultCropData(Bitmap bitmap){
        if(defaultCropData == null){
            Point screenSize = AdBannerSizer.getInstance().getScreenSize(mainActivity);
            CropRegion portraitCrop = new CropRegion(screenSize.x, screenSize.y);
            CropRegion landscapeCrop = new CropRegion(screenSize.y, screenSize.x);
            if(bitmap != null){
                portraitCrop = portraitCrop.fitTo(bitmap.getWidth(), bitmap.getHeight());
                landscapeCrop = landscapeCrop.fitTo(bitmap.getWidth(), bitmap.getHeight());
            }
            defaultCropData = new CropItem(
                    -1,
                    photoName,
                    outputDir,
                    portraitCrop,
                    landscapeCrop
            );
        }
        return defaultCropData;
    }

    public final void showLoadError(){
        try {
            hideLoading();
            showToast(R.string.msg_has_error);
            goBack();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * SaveCropDataTask hides the loading indicator when it finishes; here it is hidden only if
     * starting the task throws.
     */
    public final void saveCropData() {
        try {
            showLoading(getString(R.string.msg_saving_crop_data), false);
            runTask(new SaveCropDataTask(this));
        }catch (Throwable throwable){
            throwable.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Resets only the orientation on screen to a copy of the default, keeping the other side's
     * edit; with no cropData both sides come from the default.
     */
    public final void resetCropData(){
        if(cropData == null){
            cropData = getDefaultCropData(null).copy();
        }else {
            if(isPortrait){
                cropData.portrait = getDefaultCropData(null).portrait.copy();
            }else{
                cropData.landscape = getDefaultCropData(null).landscape.copy();
            }
        }
        binding.cropView.setAspectRatio(getActiveCropData());
        Analytics.logEvent("CropReset", true);
    }

    /**
     * Copies the crop view's region into the side named by isPortrait, so it must run before
     * isPortrait changes; a null region keeps the stored one. Any side still missing gets a
     * default copy, so after editing only portrait the saved item still has a landscape region.
     */
    public final void saveCurrentCropData(){
        try {
            if(cropData == null){
                cropData = getDefaultCropData(null).copy();
            }
            CropRegion cur = binding.cropView.getCroppedData();
            if(cur != null){
                if(isPortrait){
                    cropData.portrait = cur;
                }else {
                    cropData.landscape = cur;
                }
            }
            // verify portrait
            if(!cropData.hasPortrait()){
                cropData.portrait = getDefaultCropData(null).portrait.copy();
            }
            // verify landscape
            if(!cropData.hasLandscape()){
                cropData.landscape = getDefaultCropData(null).landscape.copy();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * On success logs portrait-landscape-size. Each side is Df when it matches the default, or its
     * getDetail text otherwise. The size comes from portrait, or from landscape if portrait has
     * none, and sizeInfo is appended when known. An untouched portrait with an edited landscape
     * from a 4000x3000 file gives Df-<landscape detail>-<portrait size>-4000x3000.
     */
    public final void logSaveResult(boolean saveSuccess){
        try {
            String cropDetail = "";
            if(saveSuccess){
                String portraitDetail = "Df";
                String landscapeDetail = "Df";
                String portraitSize = "";
                if(cropData.hasPortrait()){
                    portraitSize = cropData.portrait.getSizeText();
                    if(!cropData.portrait.isSameAs(getDefaultCropData(null).portrait)){
                        portraitDetail = cropData.portrait.getDetail();
                    }
                }
                if(cropData.hasLandscape()){
                    if(TextUtils.isEmpty(portraitSize)){
                        portraitSize = cropData.landscape.getSizeText();
                    }
                    if(!cropData.landscape.isSameAs(getDefaultCropData(null).landscape)){
                        landscapeDetail = cropData.landscape.getDetail();
                    }
                }
                if(TextUtils.isEmpty(portraitSize)){
                    getDefaultCropData(null);
                }
                cropDetail = portraitDetail + "-" + landscapeDetail + "-" + portraitSize;
                if(!TextUtils.isEmpty(sizeInfo)){
                    cropDetail = cropDetail + "-" + sizeInfo;
                }
                Analytics.logEventWithParam("CropSuccess", true, false, new AnalyticsEvent("OtherActions", cropDetail));
            }else {
                Analytics.logEvent("CropError", true);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Analytics label of the source screen; code 13 and any unknown code report Home.
     */
    public final String getSourcePage(){
        switch (fromFragment) {
            case 0: {
                return "Home";
            }
            case 14: {
                return "DetailRcm";
            }
            case 2:{
                return "Edit";
            }
            case 7:{
                return "DetailOne";
            }
            case 6:{
                return "EditOne";
            }
            case 4:{
                return "DetailAlbum";
            }
            default: {
                return "Home";
            }
        }
    }

    /**
     * Does nothing when the requested orientation is already shown. Otherwise the view's region is
     * stored under the old orientation first, then the new orientation's region is applied and the
     * indicators swapped.
     */
    public final void switchOrientation(boolean isPortrait){
        try {
            if(this.isPortrait != isPortrait){
                saveCurrentCropData();
                this.isPortrait = isPortrait;
                binding.cropView.setAspectRatio(getActiveCropData());
                binding.portraitIndicator.setVisibility(isPortrait ? View.VISIBLE : View.INVISIBLE);
                binding.landscapeIndicator.setVisibility(!isPortrait ? View.VISIBLE : View.INVISIBLE);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Prefers the rect kept in onPause, so a resume keeps the user's unsaved adjustment.
     */
    public final void applyAspectRatio(){
        try {
            binding.cropView.setAspectRatio(savedCropRect == null ? getActiveCropData() : savedCropRect);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
