// Stand-in for RxImagePicker: asks the system gallery (ACTION_GET_CONTENT, image/*, several allowed)
// from a headless fragment and emits the picked image Uris; a cancelled pick emits nothing.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxImagePicker {
    private final FragmentManager fragmentManager;

    private RxImagePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static RxImagePicker with(FragmentManager fragmentManager) {
        return new RxImagePicker(fragmentManager);
    }

    public Observable<List<Uri>> requestMultipleImages() {
        PickerFragment picker = new PickerFragment();
        picker.request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fragmentManager.beginTransaction().add(picker, "RxImagePicker").commit();
        return picker.result;
    }

    /** Starts the pick when added and removes itself once the answer is in. */
    public static class PickerFragment extends Fragment {
        final AsyncSubject<List<Uri>> result = AsyncSubject.create();
        Intent request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request != null) startActivityForResult(request, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                result.onNext(uris);
            }
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
