/*
 * Lets a logged-in user fill in a product ad (name, description, quantity, price, category,
 * pictures and an optional video) and upload it as one multipart request. onCreateView reads the
 * "login" preferences, wires the form and sets up two picking flows: one fed by onActivityResult
 * (bitmaps, path_array, videoPath_main) and one fed by RxImagePicker and RxPaparazzo
 * (productSelectedMainImage, the ImageAdapter list, videoPart). The submit button gets
 * setOnClickListener twice, so the second listener, which uses the RxImagePicker state, is the one
 * that runs. Both flows turn pictures into PNG files in the cache directory and end in send_data,
 * which posts through Retrofit and shows My_ads on success.
 */
package com.velvolin.saudi.sofa.My_Fragment.Ads;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.velvolin.saudi.sofa.Login;
import com.velvolin.saudi.sofa.MyApplication;
import com.velvolin.saudi.sofa.My_Adabter.ImageAdapter;
import com.velvolin.saudi.sofa.My_Fragment.FarmSearchFragment;
import com.velvolin.saudi.sofa.My_interface.APiService;
import com.velvolin.saudi.sofa.My_model.Image;
import com.velvolin.saudi.sofa.My_model.Product;
import com.velvolin.saudi.sofa.R;
import com.velvolin.saudi.sofa.RealPathUtil;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Besides being the form screen, it receives permission results and thumbnail taps from
 * ImageAdapter through onImageClicked.
 */
public class Add_ads extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, ImageAdapter.OnImageClickListener {

    //////////////////////////////////////////////bmp
    List<Bitmap> bitmaps;
    /**
     * Shared by every opened picture and video; each open overwrites the previous reference.
     */
    InputStream imageStream, videoStream;


    //////////////////////video
    ImageView video;
    /**
     * Built on submit from videoPath_main under the form name "video[]" and kept between submits.
     */
    MultipartBody.Part video_body;
    /**
     * File path of the picked video read from the MediaStore DATA column; null until a video is
     * picked.
     */
    String videoPath_main;

    /////////////////////////fram_photo

    ImageView main_image, main_video;
    FrameLayout main_photo_fram;


    /**
     * Copied into the string fields below each time the form is submitted.
     */
    EditText product_name, price, content, qunitiy;
    String product_name_s, content_s, qunitiy_s, price_s, cat_id, api_token;

    Button add_new_ads;
    String convertedPath;
    /**
     * Spinner labels; index 0 is a prompt that the dropdown disables, so the user can only choose
     * index 1 or later.
     */
    List<String> strings;
    View my_view;
    Spinner spinner;
    RecyclerView rec;
    /**
     * File paths of images picked through onActivityResult, index-aligned with bitmaps; the first
     * submit check needs it non-empty, and the Image_adapter delete button removes from it and
     * bitmaps together.
     */
    List<String> path_array;
    private static final int REQUEST_PERMISSION_READ_EXTERNAL = 2;

    ///////////proress
    ProgressDialog progressDialog;
    MultipartBody.Part main_body;
    /**
     * Image parts rebuilt from bitmaps on each submit in the first listener.
     */
    List<MultipartBody.Part> body_list;

    CheckBox hideOrShowPrice;
    /**
     * 1 when the info checkbox is ticked, else 0; send_data passes the current value to
     * add_new_Ad.
     */
    Integer isInfo = 0;

    /**
     * Builds the form only when the "login" preference equals "yes"; otherwise it shows a dialog
     * and returns my_view, which only the logged-in branch of this method inflates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("اضف منتج");

        SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        String is_login = sp.getString("login", "");
        if (is_login.equals("yes")) {
            // The activity layout may not contain this title view, so the text is set only when it
            // is found.
            TextView text_title = getActivity().findViewById(R.id.text_);
            if (text_title != null)
                text_title.setText("اضافه منتج جديد");
            // Token from the same "login" preferences file; an empty string when it was never
            // stored.
            api_token = getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getString("api_token", "");
            my_view = inflater.inflate(R.layout.add_ads, container, false);
            rec = (RecyclerView) my_view.findViewById(R.id.rec);

            // Runtime permission checks exist only from API 23, so older devices skip the request.
            // Request code 1 here is a permission code, separate from the activity result codes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasStoragePermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }

            video = (ImageView) my_view.findViewById(R.id.vedio);
            strings = new ArrayList<>();
            strings.add("اختر القسم...");
            strings.add(getContext().getResources().getString(R.string.public_dep));
            spinner = my_view.findViewById(R.id.category_name);
            // The adapter greys out and disables position 0, so the prompt cannot be picked from
            // the dropdown.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, strings) {

                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        // Set the disable item text color
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }

                @Override
                public boolean isEnabled(int position) {
                    return position != 0;
                }
            };
            spinner.setAdapter(adapter);
            // Preselects the first real category (index 1), so the form starts with a valid
            // choice.
            spinner.setSelection(1);
            progressDialog = new ProgressDialog(getContext());
            main_image = my_view.findViewById(R.id.main_image);
            product_name = my_view.findViewById(R.id.product_name);
            content = my_view.findViewById(R.id.content);
            qunitiy = my_view.findViewById(R.id.qunitiy);
            price = my_view.findViewById(R.id.price);

            add_new_ads = my_view.findViewById(R.id.add_new_ads);
            add_new_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product_name_s = product_name.getText().toString();
                    content_s = content.getText().toString();
                    qunitiy_s = qunitiy.getText().toString();
                    price_s = price.getText().toString();
                    // With the info box ticked, quantity and price are hidden, so "-1" is sent for
                    // both and their emptiness checks pass.
                    if (isInfo == 1) {
                        qunitiy_s = "-1";
                        price_s = "-1";
                    }
                    // Every field must be non-empty, a real category chosen and at least one image
                    // picked through onActivityResult; otherwise a toast asks for all data.
                    if (!product_name_s.isEmpty() && spinner.getSelectedItemPosition() != 0 && !content_s.isEmpty() &&
                            !qunitiy_s.isEmpty() && !price_s.isEmpty() && path_array != null && !path_array.isEmpty()) {
                        body_list = new ArrayList<>();
                        // bitmaps is filled alongside path_array in onActivityResult, so a
                        // non-empty path_array means there are bitmaps to encode; each one becomes
                        // its own cache PNG part.
                        for (Bitmap bitmap : bitmaps) {
                            body_list.add(getImageAsPart(bitmap));
                        }

                        if (videoPath_main != null) {
                            File file = new File(videoPath_main);
                            // OkHttp reads the file when it writes the request, so the video must
                            // still exist on disk at send time.
                            RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                            video_body = MultipartBody.Part.createFormData("video[]", file.getName(), reqFile);
                        }
                        progressDialog.setTitle("انتظر..");
                        progressDialog.setMessage("جارى اضافه الاعلان.... ");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The category id sent is the spinner position as text; for example,
                        // position 1 gives "1".
                        cat_id = String.valueOf(spinner.getSelectedItemPosition());


                        send_data(api_token, cat_id, product_name_s, content_s, qunitiy_s, price_s, body_list, video_body);
                    } else {

                        Toast.makeText(my_view.getContext(), "جميع البيانات مطلوبة", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            hideOrShowPrice = my_view.findViewById(R.id.to_hide_if_info_check);
            // Ticking hides the quantity and price block and sets isInfo to 1; unticking shows the
            // block again and resets it to 0.
            hideOrShowPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    final View hideThisIfChecked = my_view.findViewById(R.id.to_hide_if_info);
                    if (isChecked) {
                        hideThisIfChecked.setVisibility(View.GONE);
                        isInfo = 1;
                    } else {
                        isInfo = 0;
                        hideThisIfChecked.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Not logged in: the dialog cannot be dismissed by back or an outside tap, so the user
            // either goes to Login or is moved to FarmSearchFragment.
            new AlertDialog.Builder(getActivity())
                    .setTitle("غير مسجل")
                    .setMessage("لاضافه اعلان يجب تسجل الدخول اولا ")
                    .setPositiveButton("تسجيل الدخول", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startActivity(new Intent(getActivity(), Login.class));
                        }
                    })
                    .setNegativeButton("الغاء وخروج ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            FragmentManager frag_m = getFragmentManager();
                            frag_m.beginTransaction().replace(R.id.fram, new FarmSearchFragment()).commit();
                        }
                    })
                    .setCancelable(false)
                    .show();
            // Returns early, so none of the picker or submit wiring below runs for a logged-out
            // user.
            return my_view;
        }
        videoName = my_view.findViewById(R.id.video_name);
        productMainImage = my_view.findViewById(R.id.selected_main_image);
        // Starts with an empty ImageAdapter, so rec.getAdapter() is non-null before any picking;
        // the submit listener below relies on that.
        rec.setAdapter(new ImageAdapter(new ArrayList<Image>(), this.getContext(), Add_ads.this));
        main_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Assumes the picker emits at least one Uri. The first becomes the main image and
                // is removed from the list, and the rest fill a new horizontal ImageAdapter;
                // picking [A,B,C] gives main A and thumbnails [B,C].
                RxImagePicker.with(getActivity().getFragmentManager()).requestMultipleImages()
                        .subscribe(new Consumer<List<Uri>>() {
                            @Override
                            public void accept(@NonNull List<Uri> uris) throws Exception {

                                productSelectedMainImage = new Image(uris.get(0));
                                productMainImage.setImageURI(productSelectedMainImage.getImageUri());
                                productMainImage.setVisibility(View.VISIBLE);
                                uris.remove(0);
                                List<Image> imageList = new ArrayList<>();
                                for (Uri uri : uris) {

                                    imageList.add(new Image(uri));
                                }
                                ImageAdapter imageAdapter = new ImageAdapter(imageList, getContext(), Add_ads.this);
                                rec.setAdapter(imageAdapter);
                                rec.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                                rec.setVisibility(View.VISIBLE);

                            }
                        });

            }
        });

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // RxPaparazzo returns the picked file with this fragment as targetUI, and
                // observeOn moves the callback to the main thread so the TextView can be updated.
                RxPaparazzo.single(Add_ads.this)
                        .usingFiles()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<com.miguelbcr.ui.rx_paparazzo2.entities.Response<Add_ads, FileData>>() {
                            @Override
                            public void accept(com.miguelbcr.ui.rx_paparazzo2.entities.Response<Add_ads, FileData> response) throws Exception {

                                if (response.resultCode() == android.app.Activity.RESULT_OK) {
                                    RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), response.data().getFile());
                                    //used when storing the file to your backend

                                    response.targetUI().setVideoPart(MultipartBody.Part.createFormData("video", response.data().getFilename(), requestFile));
                                    response.targetUI().videoName.setText(response.data().getFilename());
                                    response.targetUI().videoName.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(response.targetUI().getContext(), "An error occurred while picking file", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            }
        });

        // A view keeps a single click listener, so this replaces the one set in the logged-in
        // branch. Submitting now needs a main image from RxImagePicker plus a name and content.
        add_new_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ImageAdapter imageAdapter = null;
                if (productSelectedMainImage != null) {
                    if ((imageAdapter = (ImageAdapter) rec.getAdapter()) != null) {

                        product_name_s = product_name.getText().toString();
                        content_s = content.getText().toString();
                        qunitiy_s = qunitiy.getText().toString();
                        price_s = price.getText().toString();
                        // Only name and content are checked here; quantity and price are sent as
                        // typed, even when empty or hidden by the info box.
                        if (!product_name_s.isEmpty() && !content_s.isEmpty()) {

                            // A new dialog is made on each submit and stored in the field, because
                            // send_data's callbacks dismiss whatever progressDialog holds when
                            // they run.
                            progressDialog = new ProgressDialog(getContext());
                            progressDialog.setTitle("انتظر..");
                            progressDialog.setMessage("جارى اضافه الاعلان.... ");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // The main image goes in at index 0 of a copy of the adapter's list just
                            // before sending, so a second press after a failed upload sends it once.
                            List<Image> toSend = new ArrayList<>(imageAdapter.getImages());
                            toSend.add(0, productSelectedMainImage);
                            try {
                                // The category id is fixed at "1" in this flow, and the video part
                                // is whatever the RxPaparazzo callback last stored.
                                send_data(api_token, "1", product_name_s, content_s, qunitiy_s, price_s, getUriAsPart(toSend),videoPart);
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(my_view.getContext(), "فشل", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "يجب ان تملئ كل الحقول", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(getContext(), "يجب ان ترفع صورة واحدة للمنتج علي الاقل", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return my_view;
    }


    /**
     * Decodes each Uri through a read-only file descriptor, re-encodes it as a PNG in the cache
     * directory and wraps it as an "images[]" part. Order is kept, so index 0 stays the main
     * image. Entries with a null Uri are skipped, so [main, null, B] yields two parts.
     */
    private List<MultipartBody.Part> getUriAsPart(List<Image> images)
            throws IOException {
        List<MultipartBody.Part> parts = new ArrayList<>();
        File cacheDir = getContext().getCacheDir();
        for (Image image : images) {
            if (image.getImageUri() == null)
                continue;
            ParcelFileDescriptor parcelFileDescriptor =
                    getContext().getContentResolver().openFileDescriptor(image.getImageUri(), "r");
            Bitmap bmp = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            // The name is the first int drawn from a Random seeded with the current millisecond,
            // so a negative draw gives a name that starts with a minus sign.
            File file = new File(cacheDir, new Random(System.currentTimeMillis()).nextInt() + ".png");
            OutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless and ignores the quality value, so the cached file can be much larger
            // than a compressed source picture.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            RequestBody  requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part bodyImagePart = MultipartBody.Part.createFormData("images[]", file.getName(), requestBody);
            parts.add(bodyImagePart);
        }
        return parts;
    }


    /**
     * Opens a system chooser for one or more images through GET_CONTENT, with request code 1010.
     */
    public void showImagePopup() {

        final Intent photoPickerIntent = new Intent();

        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Image to Upload"), 1010);
    }

    ///////////////////////////////////////this function to send to server
    public void send_data(String api_token, String cat_id, String name, String content, String qunity, String price
            , List<MultipartBody.Part> bodyList, MultipartBody.Part videoBody) {


        // A new client and Retrofit instance are built for every upload, with three-minute
        // connect, read and write timeouts so large image and video bodies can finish;
        // MyApplication's interceptor is added to the client.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(MyApplication.getInterceptor())
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .connectTimeout(3, TimeUnit.MINUTES).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APiService service = retrofit.create(APiService.class);
        // isInfo is read from the field at call time rather than passed in as a parameter.
        Call<Product> connect = service.add_new_Ad(api_token, cat_id, name, content, isInfo, qunity, price, bodyList, videoBody);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can dismiss the dialog and show toasts.
        connect.enqueue(new Callback<Product>() {

            @Override
            public void onResponse(Call<Product> call, retrofit2.Response<Product> response) {
                // Any 2xx status counts as success; the Product body is not read.
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    Toast.makeText(my_view.getContext(), "تم الاضافه بنجاح", Toast.LENGTH_SHORT).show();
                    // On success the screen is replaced by the user's ads list, and this form
                    // stays on the back stack; a form left before the reply has no activity.
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram, new My_ads()).addToBackStack(null).commit();
                } else {
                    // A non-2xx reply leaves the form and its picked media in place, so the user
                    // can submit again.
                    Toast.makeText(my_view.getContext(), " فشل Res", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                // Network and conversion errors end here and are logged under the "addOne" tag.
                Toast.makeText(my_view.getContext(), "فشل", Toast.LENGTH_SHORT).show();
                Log.e("addOne", "onFailure: ", t);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Ignores requestCode and grantResults and checks the live state of the first requested
     * permission instead; when it is denied, the hosting activity is closed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //If permission to the requested storage has been granted
        //start the image picking.
        if (ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED)
            select_mulit_image();
        else
            getActivity().finish();
    }


    /**
     * Writes the bitmap as a PNG named "product_<millis>.png" in the app cache and returns it as
     * an "image[]" part. If writing fails, the error is only logged and the part still points at
     * that file.
     */
    private MultipartBody.Part getImageAsPart(Bitmap mBmp) {
        File file = new File(getActivity().getApplicationContext().getCacheDir(), "product_" + System.currentTimeMillis() + ".png");
        try {
            file.createNewFile();
            OutputStream outputStream = new FileOutputStream(file);
            mBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.e("updateProduct", "getImageAsPart: ", e);
        }
        Uri selectedImage = Uri.fromFile(file);

        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData("image[]", file.getName(), requestFile);
    }

    /**
     * Chooser for several images with PICK_IMAGE_MULTIPLE; the first branch of onActivityResult
     * handles the result.
     */
    public void select_mulit_image() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                PICK_IMAGE_MULTIPLE);
    }

    /**
     * Picks one video with ACTION_PICK; the PICK_Video branch of onActivityResult reads its file
     * path.
     */
    public void select_video() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Video"),
                PICK_Video);
    }


    ///////////////////////////////////////////ٍselect_photo

    int PICK_IMAGE_MULTIPLE = 1;
    /**
     * Created on the first multi-pick and kept across later picks.
     */
    private List<ClipData> userSelectedImageUriList = null;

    int PICK_Video = 2;

    /**
     * Image results rebuild bitmaps and path_array from scratch, so each pick replaces the
     * previous selection instead of adding to it, and bitmaps is reset even when the pick is
     * cancelled. A single image arrives through getData and several arrive through getClipData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (requestCode == PICK_IMAGE_MULTIPLE) {

            bitmaps = new ArrayList<>();
            if (resultCode == android.app.Activity.RESULT_OK) {
                if (null == imageReturnedIntent) {
                    Toast.makeText(my_view.getContext(), "string_unable_to_pick_image", Toast.LENGTH_SHORT).show();
                } else if (imageReturnedIntent.getData() != null) {
                    path_array = new ArrayList<>();

                    /////////////////////take 1 item//////////////////////////

                    Uri uri = imageReturnedIntent.getData();

                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                    }

                    String convertedPath;
                    // The path helper is chosen by API level: below KitKat (19) the API11to18 one,
                    // from 19 on the API19 one.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                        convertedPath = RealPathUtil.getRealPathFromURI_API11to18(my_view.getContext(), imageReturnedIntent.getData());

                    } else {
                        convertedPath = RealPathUtil.getRealPathFromURI_API19(my_view.getContext(), imageReturnedIntent.getData());

                    }
                    // This second moveToFirst repeats the one above, with the same null check.
                    if (cursor != null) {
                        cursor.moveToFirst();
                    }
                    path_array.add(convertedPath);
                    try {
                        imageStream = getActivity().getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);


                    main_image.setImageBitmap(selectedImage);

                    bitmaps.add(selectedImage);


                    if (cursor != null) {
                        cursor.close();
                    }

                } else {
                    // Several images: each ClipData item is resolved to a path and decoded into
                    // bitmaps in selection order, so index i of path_array and of bitmaps refer to
                    // the same image.
                    path_array = new ArrayList<>();

                    String[] proj = {MediaStore.Images.Media.DATA};
                    if (userSelectedImageUriList == null) {
                        userSelectedImageUriList = new ArrayList<>();
                    }
                    ClipData clipdata = imageReturnedIntent.getClipData();
                    List<Uri> uriList = new ArrayList<>();
                    for (int i = 0; i < clipdata.getItemCount(); i++) {

                        Uri uri = clipdata.getItemAt(i).getUri();
                        uriList.add(uri);
                        Cursor cursor = (getActivity().getContentResolver().query(uri, proj, null, null, null));

                        if (cursor != null) {
                            cursor.moveToFirst();
                        }
                        String convertedPath;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                            convertedPath = RealPathUtil.getRealPathFromURI_API11to18(my_view.getContext(),
                                    uri);

                        } else {
                            convertedPath = RealPathUtil.getRealPathFromURI_API19(my_view.getContext(),
                                    uri);

                        }

                        path_array.add(convertedPath);

                        try {
                            imageStream = getActivity().getContentResolver().openInputStream(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        bitmaps.add(selectedImage);


                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // The first selected image fills the main preview.
                    main_image.setImageBitmap(bitmaps.get(0));
                    /////////////////////////////////////////////////////////////rec

                    Image_adapter imageAdapter = new Image_adapter(my_view.getContext(), bitmaps);
                    // Image_adapter gets the same bitmaps list object, so deleting a thumbnail
                    // changes what the first submit listener uploads.
                    LinearLayoutManager horizontalLayoutManager
                            = new LinearLayoutManager(my_view.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    rec.setLayoutManager(horizontalLayoutManager);
                    rec.setAdapter(imageAdapter);
                    rec.setVisibility(View.VISIBLE);
                }

            }
        } else if (requestCode == PICK_Video && resultCode == android.app.Activity.RESULT_OK) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                if (imageReturnedIntent.getData() != null) {
                    /////////////////////take 1 item//////////////////////////

                    Uri uri = imageReturnedIntent.getData();

                    // MediaStore.Images.Media.DATA is the shared "_data" column, so this
                    // projection also returns a video's file path.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                    cursor.moveToFirst();
                    // This path is what the first submit listener turns into the "video[]" part.
                    videoPath_main = cursor.getString(cursor.getColumnIndex(proj[0]));

                    try {
                        videoStream = getActivity().getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap selectedImage = BitmapFactory.decodeStream(videoStream);

                    cursor.close();

                }

            }
        }
    }

    /**
     * Shows the bitmaps picked through onActivityResult as thumbnails, each with a delete button,
     * and works on the fragment's own lists rather than copies.
     */
    public class Image_adapter extends RecyclerView.Adapter<Image_adapter.My_Holdler> {

        View view = null;
        Context context;

        List<Bitmap> bitmaps;


        public Image_adapter(Context context, List<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }


        /**
         * The position is captured at each bind; it stays correct after deletions only because
         * removeAt rebinds the items that follow.
         */
        @Override
        public void onBindViewHolder(My_Holdler holder, final int position) {


            if (bitmaps.size() <= 0) {
                Picasso.with(context)
                        .load(R.drawable.download)
                        .into(holder.imageView);
            } else {
                holder.imageView.setImageBitmap(bitmaps.get(position));
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // path_array and bitmaps are removed at the same index to keep them aligned.
                    path_array.remove(position);
                    removeAt(position);

                }
            });


        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }


        /**
         * Example: with 4 items, removing position 1 reports the removal and then a change
         * starting at 1 over 3 items, so the former items 2 and 3 rebind as 1 and 2 and capture
         * their new indices.
         */
        public void removeAt(int position) {
            bitmaps.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, bitmaps.size());
        }

        /**
         * Each position is its own view type, so a holder is never reused for a different position
         * and onCreateViewHolder inflates one per item.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public My_Holdler onCreateViewHolder(ViewGroup parent, int viewType) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_re_view, parent, false);
            return new My_Holdler(view);
        }

        /**
         * Holds the thumbnail and its delete button from the image_re_view layout.
         */
        public class My_Holdler extends RecyclerView.ViewHolder {
            ImageView imageView, delete;

            public My_Holdler(View itemView) {
                super(itemView);
                delete = itemView.findViewById(R.id.delete_image);
                imageView = (ImageView) itemView.findViewById(R.id.item_image);

            }
        }

    }

    ////////////////////////////////////////////////////////////////

    private MultipartBody.Part videoPart;

    /**
     * Main picture of the RxImagePicker flow; it stays out of the adapter list until submit or a
     * swap.
     */
    Image productSelectedMainImage;

    /**
     * Shows the picked video's file name once RxPaparazzo returns.
     */
    TextView videoName;
    /**
     * Preview of productSelectedMainImage, shown after the first pick.
     */
    ImageView productMainImage;

    public MultipartBody.Part getVideoPart() {
        return videoPart;
    }

    /**
     * Called from the RxPaparazzo callback on the main thread; the active submit listener reads
     * the stored part.
     */
    public void setVideoPart(MultipartBody.Part videoPart) {
        this.videoPart = videoPart;
    }

    /**
     * Swaps the tapped thumbnail with the main image: the tapped image leaves the list, the old
     * main image goes in at index 0 and the tapped one becomes main. Example: with main A and list
     * [B,C,D], tapping position 1 gives main C and list [A,B,D].
     */
    @Override
    public void onImageClicked(int position) {

        ImageAdapter imageAdapter = (ImageAdapter) rec.getAdapter();
        Image imageUri = imageAdapter.getImages().get(position);
        imageAdapter.getImages().remove(position);
        imageAdapter.notifyItemRemoved(position);
        // The tapped image was read before removal, so inserting the old main image at 0 and then
        // rebinding the whole range keeps positions consistent for later taps.
        imageAdapter.getImages().add(0, productSelectedMainImage);
        imageAdapter.notifyItemInserted(0);
        imageAdapter.notifyItemRangeChanged(0, imageAdapter.getItemCount());
        productSelectedMainImage = imageUri;
        productMainImage.setImageURI(productSelectedMainImage.getImageUri());


    }

}
