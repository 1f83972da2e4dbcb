// Stand-in for ImageSelector (com.donkingliang:ImageSelector, not served): opens the system image picker (and the
// camera when asked), copies the chosen images into the app's cache, crops a single image to a centred square when
// asked, and returns their paths to the calling Activity's onActivityResult under "select_result" (called on the
// main thread, as the framework would deliver a result).
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean mUseCamera;
        private boolean mCrop;
        private boolean mSingle;

        public Builder useCamera(boolean useCamera) {
            mUseCamera = useCamera;
            return this;
        }

        /** A single chosen image is cropped to a centred square. */
        public Builder setCrop(boolean crop) {
            mCrop = crop;
            return this;
        }

        public Builder setSingle(boolean single) {
            mSingle = single;
            return this;
        }

        /** The system picker shows its own previews, so this has nothing to switch. */
        public Builder canPreview(boolean canPreview) {
            return this;
        }

        /**
         * Unlike ImageSelector, where closing the picker without a choice still reaches the
         * caller's onActivityResult with RESULT_CANCELED, a cancelled pick here never calls the
         * Activity back, and neither does a choice that cannot be read or decoded.
         */
        public void start(Activity activity, int requestCode) {
            Bundle args = new Bundle();
            args.putBoolean("camera", mUseCamera);
            args.putBoolean("crop", mCrop);
            args.putBoolean("single", mSingle);
            args.putInt("requestCode", requestCode);
            PickFragment fragment = new PickFragment();
            fragment.setArguments(args);
            activity.getFragmentManager().beginTransaction().add(fragment, "ImageSelector").commitAllowingStateLoss();
        }
    }

    /** Headless fragment that runs the picker and sends the paths back through the Activity's pending result. */
    public static class PickFragment extends Fragment {
        private static final int PICK = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                return;
            }
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getArguments().getBoolean("single"));
            Intent chooser = Intent.createChooser(pick, null);
            if (getArguments().getBoolean("camera")) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            }
            startActivityForResult(chooser, PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            final Context context = getActivity().getApplicationContext();
            final Activity activity = getActivity();
            final int reply = getArguments().getInt("requestCode");
            final boolean single = getArguments().getBoolean("single");
            final boolean crop = getArguments().getBoolean("crop");
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode != PICK || resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> paths = new ArrayList<>();
                    try {
                        for (Uri uri : chosenUris(data, single)) {
                            paths.add(save(context, decode(context, uri), crop && single));
                        }
                        Object thumbnail = data.getExtras() != null ? data.getExtras().get("data") : null;
                        if (paths.isEmpty() && thumbnail instanceof Bitmap) {
                            paths.add(save(context, (Bitmap) thumbnail, crop && single));
                        }
                        // The paths point to new JPEG copies in the app's cache, not to the chosen
                        // images' own files as ImageSelector returns them.
                        final Intent result = new Intent().putStringArrayListExtra(SELECT_RESULT, paths);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                                    m.setAccessible(true);
                                    m.invoke(activity, reply, Activity.RESULT_OK, result);
                                } catch (ReflectiveOperationException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, "ImageSelector").start();
        }

        private static List<Uri> chosenUris(Intent data, boolean single) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && !(single && i > 0); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            return uris;
        }

        private static Bitmap decode(Context context, Uri uri) throws IOException {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }

        private static String save(Context context, Bitmap bitmap, boolean squareCrop) throws IOException {
            if (bitmap == null) {
                throw new IOException("not an image");
            }
            if (squareCrop) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            }
            File dir = new File(context.getCacheDir(), "image_selector");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        }
    }
}
