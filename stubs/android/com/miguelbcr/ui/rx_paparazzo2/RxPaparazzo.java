// Stand-in for RxPaparazzo: asks the system file picker (ACTION_GET_CONTENT, video/*) from a headless
// fragment, copies the picked file into the cache folder and emits it with the asking fragment.
package com.miguelbcr.ui.rx_paparazzo2;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public final class RxPaparazzo {
    public static <T extends android.support.v4.app.Fragment> SingleSelectionBuilder<T> single(T fragment) {
        return new SingleSelectionBuilder<>(fragment);
    }

    public static class SingleSelectionBuilder<T extends android.support.v4.app.Fragment> {
        private final T target;

        SingleSelectionBuilder(T target) {
            this.target = target;
        }

        public Observable<Response<T, FileData>> usingFiles() {
            PickerFragment<T> picker = new PickerFragment<>();
            picker.target = target;
            target.getActivity().getFragmentManager().beginTransaction().add(picker, "RxPaparazzo").commit();
            return picker.result;
        }
    }

    /** Starts the pick when added and removes itself once the answer is in. */
    public static class PickerFragment<T> extends Fragment {
        final AsyncSubject<Response<T, FileData>> result = AsyncSubject.create();
        T target;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (target != null) startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("video/*").addCategory(Intent.CATEGORY_OPENABLE), 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            FileData file = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                try {
                    file = copy(data.getData());
                } catch (IOException e) {
                    resultCode = Activity.RESULT_CANCELED;
                }
            } else {
                resultCode = Activity.RESULT_CANCELED;
            }
            result.onNext(new Response<>(target, file, resultCode));
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commit();
        }

        private FileData copy(Uri uri) throws IOException {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                File f = new File(uri.getPath());
                return new FileData(f, f.getName());
            }
            ContentResolver resolver = getActivity().getContentResolver();
            String name = null;
            try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst()) name = c.getString(0);
            }
            if (name == null) name = uri.getLastPathSegment();
            File f = new File(getActivity().getCacheDir(), name);
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(f)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return new FileData(f, name);
        }
    }
}
