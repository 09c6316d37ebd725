/*
 * Edits one existing product listing. onCreateView fills the form from the fragment arguments and
 * a parcelled Product, shows the product's first image large as selectedImage and the rest in a
 * horizontal ImageAdapter strip, and wires buttons for adding pictures, picking one video and
 * submitting. Tapping a strip picture swaps it with the large one through onImageClicked. The
 * submit button puts selectedImage back at the head of a copy of the strip's list, turns
 * device-picked pictures into multipart parts and sends everything with Update_product. A second
 * picker path, through onActivityResult, builds MyBitmap tiles and moves the strip over to the
 * inner Image_adapter, whose delete taps call the server for pictures already online;
 * selectedImage, videoPart, myBitmaps and progressDialog are the state these callbacks share.
 */
package com.velvolin.saudi.sofa.My_Fragment.Ads;

import com.velvolin.saudi.sofa.My_interface.ApiServiceFactory;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.velvolin.saudi.sofa.Load_more.network.ServiceGenerator;
import com.velvolin.saudi.sofa.MyApplication;
import com.velvolin.saudi.sofa.My_Adabter.ImageAdapter;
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
 * The fragment is itself the strip's tap listener, so ImageAdapter reports taps to onImageClicked,
 * and it also takes the permission answer in onRequestPermissionsResult.
 */
public class Update_ads extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, ImageAdapter.OnImageClickListener {
    /**
     * These strings start as the argument values and are overwritten from the EditTexts on submit;
     * category_id_s holds the spinner position written as a string.
     */
    String product_name_s, category_id_s, id_S, api_token, content_s, price_s, qunitiy_s;
    List<String> strings;
    String saller_name_s;
    String position;
    View my_view;
    EditText product_name, content, qunitiy, price;
    Spinner spinner;
    Button update_buton;
    List<Product> posts;
    Product product;
    ImageView delete;
    private SliderLayout mDemoSlider;
    TextSliderView textSliderView;
    /**
     * Slider index read by delete_image just before it removes that slide.
     */
    int cur_image;
    /**
     * Request code shared by the add button and the plus tile; onActivityResult only acts on this
     * code.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    ImageView addImage;
    ImageView selectedImageView;

    RecyclerView imagesRecycler;
    List<Image> images;
    List<String> path_array;
    ImageView add, addVideo;
    /**
     * Read by the add button; stays false until a grant is seen.
     */
    boolean permissionGranted;
    InputStream imageStream;
    ProgressDialog progressDialog;
    String imagePath_main;
    MultipartBody.Part main_body = null;

    List<MultipartBody.Part> body_list;
    private List<ClipData> userSelectedImageUriList = null;
    /**
     * Tiles behind Image_adapter: one per server image, in the order of images, then device picks
     * and a trailing plus tile appended by onActivityResult.
     */
    List<MyBitmap> myBitmaps;
    TextView videoName;
    /**
     * Null until a video is picked; it is passed to Update_product as it stands.
     */
    private MultipartBody.Part videoPart;
    InputStream videoStream;
    /**
     * The image shown large; it is kept out of the strip adapter's list, and onImageClicked trades
     * it with the tapped strip entry.
     */
    Image selectedImage;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("تعديل منتج");
        TextView toolBar_title = (TextView) getActivity().findViewById(R.id.text_);

        if (toolBar_title != null) {

            toolBar_title.setText("تعديل منتج ");

        }
        // With no stored token the default "" is used, and the request goes out with an empty
        // token.
        SharedPreferences preferences = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        api_token = preferences.getString("api_token", "");
        my_view = inflater.inflate(R.layout.update_ads, container, false);


        product_name = (EditText) my_view.findViewById(R.id.product_name);
        content = (EditText) my_view.findViewById(R.id.content);
        qunitiy = (EditText) my_view.findViewById(R.id.qunitiy);
        price = (EditText) my_view.findViewById(R.id.price);
        spinner = (Spinner) my_view.findViewById(R.id.category_name);

        update_buton = (Button) my_view.findViewById(R.id.add_new_ads);

        add = my_view.findViewById(R.id.add_images);
        imagesRecycler = my_view.findViewById(R.id.images_recycler);
        addImage = my_view.findViewById(R.id.add_images_btn);
        addVideo = my_view.findViewById(R.id.add_video);
        videoName = my_view.findViewById(R.id.video_name);
        selectedImageView = my_view.findViewById(R.id.selected_main_image);
        myBitmaps = new ArrayList<>();

        mDemoSlider = (SliderLayout) my_view.findViewById(R.id.slider);
        mDemoSlider.setFocusable(true);
        // The string arguments may be missing: setText with null shows an empty field. The
        // parcelable "model" must be present.
        id_S = getArguments().getString("id");
        position = getArguments().getString("position");
        product_name_s = getArguments().getString("title");
        content_s = getArguments().getString("description");
        price_s = getArguments().getString("price");
        saller_name_s = getArguments().getString("saller_name");
        qunitiy_s = getArguments().getString("quantity");
        // This local shadows the product field, so the field stays null.
        Product product = getArguments().getParcelable("model");
        images = product.getImages();
        // The product needs at least one image, since get(0) on an empty list throws
        // IndexOutOfBoundsException before the view is returned.
        Glide.with(getContext()).load(product.getImages().get(0).getImage()).into(selectedImageView);
        selectedImage = product.getImages().get(0);
        // Removing index 0 after saving it keeps the large picture out of the strip; the submit
        // handler puts it back.
        product.getImages().remove(0);

        // The adapter gets the list after the removal, with this fragment as its click listener.
        ImageAdapter adapter = new ImageAdapter(product.getImages(), getContext(), this);
        imagesRecycler.setAdapter(adapter);
        imagesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each returned Uri becomes an Image that carries that URI. This is what makes
                // getUriAsPart upload it on submit. New entries are appended after the existing
                // strip entries.
                RxImagePicker.with(getActivity().getFragmentManager()).requestMultipleImages()
                        .subscribe(new Consumer<List<Uri>>() {
                            @Override
                            public void accept(List<Uri> uriList) throws Exception {
                                List<Image> images = new ArrayList<>();
                                for (Uri uri : uriList) {
                                    images.add(new Image(uri));
                                }
                                adapter.addImages(images);
                            }
                        });
            }
        });
        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RxPaparazzo is bound to this fragment; the pick runs on an io thread and the
                // result is delivered on the main thread, where the views are touched.
                RxPaparazzo.single(Update_ads.this)
                        .usingFiles()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<com.miguelbcr.ui.rx_paparazzo2.entities.Response<Update_ads, FileData>>() {
                            @Override
                            public void accept(com.miguelbcr.ui.rx_paparazzo2.entities.Response<Update_ads, FileData> response) throws Exception {
                                // Any other result code only shows a toast, and an earlier
                                // videoPart, if any, stays.
                                if (response.resultCode() == Activity.RESULT_OK) {
                                    RequestBody requestFile = RequestBody.create(MediaType.parse("video/*"), response.data().getFile());
                                    // Goes through response.targetUI(), not the enclosing
                                    // instance. The part is named "video" and uses the picked
                                    // file's name, and a later pick replaces it.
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

        // Each server image gets its MyBitmap entry here, in the order of images, and one
        // background thread per image only fills in the downloaded bitmap, so the list itself is
        // written on this thread alone.
        for (int i = 0; i < images.size(); i++) {
            Image image = images.get(i);
            // Each entry starts with a null bitmap and isOnlineSource true, and carries the server
            // image id as a string so that a delete tap can name the image to the server.
            MyBitmap myBitmap = new MyBitmap(null, true, String.valueOf(image.getId()));
            myBitmaps.add(myBitmap);
            // Picasso's get() is a blocking download, so it runs off the main thread. A failed
            // download is only logged and leaves the bitmap null, which shows as an empty tile.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        myBitmap.setBitmap(Picasso.with(getContext()).load(image.getImage()).get());
                        Log.d("myBitmaps", "one bitmap is added ");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // The field keeps only the slide built last; delete_image adds that slide again after
            // a removal.
            textSliderView = new TextSliderView(getContext());
            textSliderView
                    .image(images.get(i).getImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {

                        }
                    });
            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // With auto cycling stopped, the slides change only when swiped.
        mDemoSlider.stopAutoCycle();

        delete = (ImageView) my_view.findViewById(R.id.delete);
        product_name.setText(product_name_s);
        content.setText(content_s);
        qunitiy.setText(qunitiy_s);
        price.setText(price_s);


        // Position 0 is a hint row and position 1 is the only category, so a valid choice always
        // sends "1".
        strings = new ArrayList<>();
        strings.add("اختر...");
        strings.add(getContext().getResources().getString(R.string.public_dep));

        // The overrides grey out the hint row in the dropdown and make it unselectable, so the
        // user can only move off it.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, strings) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView text = (TextView) view;

                if (position == 0) {
                    text.setTextColor(Color.GRAY);
                } else {
                    text.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };
        spinner.setAdapter(spinnerArrayAdapter);
        // Right after setAdapter the spinner sits on position 0, so category_id_s becomes "0" and
        // setSelection(0) keeps the hint showing. Submit rejects the form until a category is
        // picked.
        category_id_s = String.valueOf(spinner.getSelectedItemPosition());
        spinner.setSelection(Integer.parseInt(category_id_s));

        progressDialog = new ProgressDialog(getContext());

        // All four fields are re-read at tap time, so the values sent are what is on screen, not
        // the arguments.
        update_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product_name_s = product_name.getText().toString();
                content_s = content.getText().toString();
                qunitiy_s = qunitiy.getText().toString();
                price_s = price.getText().toString();


                // The hint row at position 0 counts as no category; a picked category goes to the
                // server as the position index itself.
                if (product_name_s.isEmpty() || spinner.getSelectedItemPosition() <= 0 || content_s.isEmpty() || price_s.isEmpty() ||
                        qunitiy_s.isEmpty()) {
                    Toast.makeText(my_view.getContext(), "All Fields are Required ", Toast.LENGTH_SHORT).show();
                } else {

                    if (imagePath_main != null) {
                        File file = new File(imagePath_main);
                        RequestBody request_Body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        main_body = MultipartBody.Part.createFormData("image", file.getName(), request_Body);
                    }
                    // The dialog is not cancellable, so it blocks further taps until the
                    // Update_product callback or the catch below dismisses it.
                    progressDialog.setTitle("انتظر..");
                    progressDialog.setMessage("جارى تعديل الاعلان.... ");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Read again at tap time, because the value stored during setup was the hint
                    // position 0.
                    category_id_s = String.valueOf(spinner.getSelectedItemPosition());
                    try {
                        // The main image is put at index 0 of a copy of the strip's list just before
                        // upload, so the server receives it as the first entry of images[] and a
                        // retry after a failed request sends it once.
                        List<Image> toSend = new ArrayList<>(adapter.getImages());
                        toSend.add(0, selectedImage);
                        // Only images picked on the device carry a URI; getUriAsPart skips the
                        // ones already online, so only new pictures are uploaded. The quantity
                        // argument carries the typed quantity; the service call adds "member".
                        Update_product(id_S, "PATCH", api_token, category_id_s, product_name_s, content_s, qunitiy_s, price_s, getUriAsPart(toSend), videoPart);
                    } catch (IOException e) {
                        // Reached when a picked image cannot be opened or read while the parts are
                        // built. No request has been sent, so the dialog is closed here.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(my_view.getContext(), "فشل التعديل", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Before Android 6.0 the permission is granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request uses code 1. Until a grant is recorded, the add button only shows a
            // toast.
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                permissionGranted = true;
            else
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            permissionGranted = true;
        }
        // Opens the system chooser with several images allowed. The result returns to
        // onActivityResult under PICK_IMAGE_MULTIPLE, which switches the strip to Image_adapter
        // tiles.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionGranted) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
                } else
                    Toast.makeText(getContext(), "permission denied", Toast.LENGTH_SHORT).show();

            }
        });

        return my_view;
    }

    /**
     * Accessors for the "video" part; setVideoPart is what the video picker's consumer calls on
     * the target fragment.
     */
    public MultipartBody.Part getVideoPart() {
        return videoPart;
    }

    public void setVideoPart(MultipartBody.Part videoPart) {
        this.videoPart = videoPart;
    }

    /**
     * Single-image pick under request code 1010, separate from PICK_IMAGE_MULTIPLE, which
     * onActivityResult checks.
     */
    public void showImagePopup() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Image to Upload"), 1010);
    }

    /**
     * Builds its own OkHttp client with the app's interceptor and three-minute connect, write and
     * read timeouts, which leave room for several full-size PNG uploads. The submit handler passes
     * "PATCH" as method. Retrofit on Android delivers the callbacks on the main thread, so they
     * touch views directly, and every branch dismisses progressDialog.
     */
    public void Update_product(String id, String method, String token, String category_id_s, String product_name_s, String content_s, String quantity, String price_s, List<MultipartBody.Part> imagesUris, MultipartBody.Part videoPart) {
        OkHttpClient okhttp = new OkHttpClient.Builder()
                .addInterceptor(MyApplication.getInterceptor())
                .connectTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okhttp).build();

        APiService service = retrofit.create(APiService.class);
        // Arguments go to update_Product in the order received, followed by the fixed value
        // "member".
        Call<Product> call = service.update_Product(id, method, token, category_id_s, product_name_s, content_s, quantity, price_s, imagesUris, videoPart, "member");
        call.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, retrofit2.Response<Product> response) {

                if (response.isSuccessful()) {
                    // A successful HTTP response whose status is anything other than "succ" is a
                    // failed update, as is an HTTP error.
                    if (response.body().getStatus().equals("succ")) {
                        progressDialog.dismiss();
                        // Going back to the ads list here does not wait for the toast; the toast
                        // takes its context from my_view, which is still usable right after the
                        // replace. A screen left before the reply has no activity to replace in.
                        if (getActivity() != null)
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram, new My_ads()).commit();
                        Toast.makeText(my_view.getContext(), "تم بنجاح", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(my_view.getContext(), " فشل التعديل", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                } else {
                    // An HTTP error status ends here, with no check of the body.
                    Toast.makeText(my_view.getContext(), " فشل التعديل", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();

                }

            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                // Network errors, and replies whose body Gson cannot convert to Product, end here.
                Toast.makeText(my_view.getContext(), "فشل التعديل", Toast.LENGTH_SHORT).show();
                Log.e(Update_ads.class.getSimpleName(), "onFailure: ", t);
                progressDialog.dismiss();

            }
        });


    }

    /**
     * Only the first permission is examined, and its state is read again from the system rather
     * than taken from grantResults. An empty array counts as denied, and requestCode is not
     * checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
        } else {
            permissionGranted = false;
        }
    }

    /**
     * Uses a plain Retrofit without the interceptor or the long timeouts of Update_product. On a
     * "succ" reply it removes the slide at the slider's current position and then adds the
     * textSliderView field, the slide built last in onCreateView. A successful HTTP reply with
     * another status changes nothing and shows no toast.
     */
    public void delete_image(String image_id) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServiceFactory.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APiService service = retrofit.create(APiService.class);
        Call<Product> call = service.delete_image(image_id, "DELETE");
        call.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, retrofit2.Response<Product> response) {

                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("succ")) {
                        Toast.makeText(getContext(), "تم الحذف", Toast.LENGTH_SHORT).show();
                        cur_image = mDemoSlider.getCurrentPosition();
                        mDemoSlider.removeSliderAt(cur_image);
                        mDemoSlider.addSlider(textSliderView);
                    }
                } else {
                    Toast.makeText(getContext(), "فشل الحذف ", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                Toast.makeText(getContext(), "فشل ", Toast.LENGTH_SHORT).show();


            }
        });


    }

    /**
     * A single pick arrives in getData and several picks arrive in getClipData. Both paths append
     * the decoded bitmaps to myBitmaps as local tiles, end the list with one plus tile, replace
     * the strip's adapter with a new Image_adapter and hide the slider. Example: with two server
     * images myBitmaps is [A, B]; picking P gives [A, B, P, +]; tapping + drops the trailing +
     * before the chooser opens, so picking Q and R gives [A, B, P, Q, R, +].
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code or result code is ignored.
        if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == Activity.RESULT_OK) {


            if (null == data) {
                Toast.makeText(my_view.getContext(), "string_unable_to_pick_image", Toast.LENGTH_SHORT).show();
                return;
            }

            if (null != data.getData()) {
                // path_array is replaced on every result, so it holds only the paths from the
                // latest pick.
                path_array = new ArrayList<>();
                Uri mImageUri = data.getData();
// Get the cursor
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(mImageUri, filePathColumn, null, null, null);
// Move to first row
                if (cursor != null) {
                    cursor.moveToFirst();
                }

                String imgDecodableString = null;
                // RealPathUtil has one lookup for versions before KitKat (API 19) and one for
                // KitKat and later.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                    imgDecodableString = RealPathUtil.getRealPathFromURI_API11to18(my_view.getContext(), data.getData());
                } else {
                    imgDecodableString = RealPathUtil.getRealPathFromURI_API19(my_view.getContext(), data.getData());
                }

                if (cursor != null) {
                    cursor.moveToFirst();
                }
                path_array.add(imgDecodableString);
                try {
                    // imageStream is a field, so if opening fails, the stream left from an earlier
                    // pick, or null, is what gets decoded below.
                    imageStream = getActivity().getContentResolver().openInputStream(mImageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // decodeStream returns null for content it cannot decode, and such a null becomes
                // an empty tile.
                Bitmap image = BitmapFactory.decodeStream(imageStream);
                myBitmaps.add(new MyBitmap(image, false));
                // The plus tile is marked local so that a tap on it can drop it before the next
                // pick adds a new one.
                myBitmaps.add(new MyBitmap(BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.ic_big_plus), false));
                Image_adapter adapter = new Image_adapter(getContext(), myBitmaps);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(my_view.getContext(), LinearLayoutManager.HORIZONTAL, false);
                imagesRecycler.setLayoutManager(horizontalLayoutManager);
                imagesRecycler.setAdapter(adapter);
                imagesRecycler.setVisibility(View.VISIBLE);
                mDemoSlider.setVisibility(View.GONE);
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                path_array = new ArrayList<>();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                if (userSelectedImageUriList == null) {

                    userSelectedImageUriList = new ArrayList<>();
                }

                ClipData clipData = data.getClipData();
                ArrayList<Uri> arrayList = new ArrayList<>();
                // Assumes getClipData is not null when getData is null.
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    arrayList.add(uri);
                    // Each ClipData item is looked up and decoded in selection order, so the tiles
                    // keep the order of the picks.
                    Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                    // Move to first row

                    if (cursor != null) {
                        cursor.moveToFirst();
                    }

                    String imgDecodableString = null;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                        imgDecodableString = RealPathUtil.getRealPathFromURI_API11to18(my_view.getContext(), uri);
                    } else {
                        imgDecodableString = RealPathUtil.getRealPathFromURI_API19(my_view.getContext(), uri);
                    }

                    path_array.add(imgDecodableString);
                    try {
                        imageStream = getActivity().getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap image = BitmapFactory.decodeStream(imageStream);
                    myBitmaps.add(new MyBitmap(image, false));
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // A single plus tile goes after all picked tiles, however many were chosen.
                myBitmaps.add(new MyBitmap(BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.ic_big_plus), false));
                Image_adapter adapter = new Image_adapter(getContext(), myBitmaps);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(my_view.getContext(), LinearLayoutManager.HORIZONTAL, false);
                imagesRecycler.setLayoutManager(horizontalLayoutManager);
                imagesRecycler.setAdapter(adapter);
                imagesRecycler.setVisibility(View.VISIBLE);
                mDemoSlider.setVisibility(View.GONE);

            }
        }

    }

    /**
     * A tile of the Image_adapter strip. isOnlineSource true marks a picture already on the
     * server, and its imageId names it in the delete call. False marks a device pick or the plus
     * tile, which the two-argument constructor creates without an id. The bitmap may be null while
     * a download is still running.
     */
    public class MyBitmap {
        Bitmap bitmap;
        boolean isOnlineSource;
        String imageId;

        public MyBitmap(Bitmap bitmap, boolean isOnlineSource) {
            this.bitmap = bitmap;
            this.isOnlineSource = isOnlineSource;
        }

        public MyBitmap(Bitmap bitmap, boolean isOnlineSource, String imageId) {
            this.bitmap = bitmap;
            this.isOnlineSource = isOnlineSource;
            this.imageId = imageId;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isOnlineSource() {
            return isOnlineSource;
        }

        public void setOnlineSource(boolean onlineSource) {
            isOnlineSource = onlineSource;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }
    }

    /**
     * The adapter keeps the list object it is given, the fragment's myBitmaps, so its removals and
     * the appends in onActivityResult act on one list. The last position is always handled as the
     * plus tile.
     */
    public class Image_adapter extends RecyclerView.Adapter<Image_adapter.My_Holdler> {
        Context context;
        List<MyBitmap> myBitmaps;

        public Image_adapter(Context context, List<MyBitmap> myBitmaps) {
            this.context = context;
            this.myBitmaps = myBitmaps;
        }

        View view = null;

        @Override
        public Image_adapter.My_Holdler onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_re_view, parent, false);
            return new My_Holdler(view);
        }

        @Override
        public void onBindViewHolder(Image_adapter.My_Holdler holder, final int position) {

            if (myBitmaps.size() <= 0) {

                Picasso.with(context).load(R.drawable.download).into(holder.imageView);

            } else {
                Log.d("counters", "onBindViewHolder: " + position + " >> " + myBitmaps.size());
                // The last tile counts as the plus tile, so its delete icon and the fragment's
                // separate add button are hidden. A tap drops the trailing tile only when it is
                // local. So while the last tile is still a server picture, that picture stays and
                // new picks follow it.
                if (position + 1 == myBitmaps.size()) {
                    holder.delete.setVisibility(View.GONE);
                    add.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myBitmaps.size() > 0 && !myBitmaps.get(myBitmaps.size() - 1).isOnlineSource()) {
                                myBitmaps.remove(myBitmaps.size() - 1);
                            }

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);

                        }
                    });
                }
                // A server tile whose download has not finished shows nothing, and it is filled in
                // only when it is bound again.
                holder.imageView.setImageBitmap(myBitmaps.get(position).getBitmap());

                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Online tiles are removed only after the server confirms the delete; a
                        // failure leaves the tile in place with no message. Positions are read at
                        // tap time and the online tile is found again on the reply, because only
                        // notifyItemRemoved is sent and earlier removals shift later tiles.
                        final int position = holder.getAdapterPosition();
                        final MyBitmap tile = myBitmaps.get(position);
                        if (tile.isOnlineSource()) {
                            ServiceGenerator.createService(APiService.class).delete_image(tile.getImageId(), "DELETE").enqueue(new Callback<Product>() {
                                @Override
                                public void onResponse(Call<Product> call, retrofit2.Response<Product> response) {
                                    if (response.isSuccessful()) {
                                        int at = myBitmaps.indexOf(tile);
                                        myBitmaps.remove(at);
                                        Image_adapter.this.notifyItemRemoved(at);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Product> call, Throwable t) {

                                }
                            });
                        } else {
                            // A local tile is removed at once, using the position read at tap
                            // time.
                            myBitmaps.remove(position);
                            Image_adapter.this.notifyItemRemoved(position);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return myBitmaps.size();
        }


        /**
         * Returning the index makes each position its own view type, so recycled holders are
         * pooled per index rather than shared across indexes.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the tile's picture and its delete icon, both looked up once when the view is
         * inflated.
         */
        public class My_Holdler extends RecyclerView.ViewHolder {

            ImageView delete;
            ImageView imageView;

            public My_Holdler(View itemView) {
                super(itemView);
                delete = (ImageView) itemView.findViewById(R.id.delete_image);
                imageView = (ImageView) itemView.findViewById(R.id.item_image);

            }
        }
    }

    /**
     * Writes the bitmap as a PNG named with the current milliseconds into the app cache and wraps
     * it as an "image[]" part. PNG is lossless, so the quality value 100 has no effect. A write
     * failure is only logged, and the part still points at that file.
     */
    private MultipartBody.Part getImageAsPart(Bitmap bitmap) {
        File imageFile = new File(getActivity().getApplicationContext().getCacheDir(), "product_" + System.currentTimeMillis() + ".png");
        try {
            imageFile.createNewFile();//create new file then write into it
            OutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.e("updateProduct", "getImageAsPart: ", e);
        }

        Uri imageUri = Uri.fromFile(imageFile);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), imageFile);
        return MultipartBody.Part.createFormData("image[]", imageFile.getName(), requestBody);
    }

    /**
     * Walks the list in order and converts each image that has a URI. Its content is decoded
     * through a read-only file descriptor, re-encoded as PNG into the cache directory and wrapped
     * as an "images[]" part. Images without a URI add nothing. Example: [server A, picked X,
     * server B, picked Y] yields parts for X, then Y, and a list with no picked images yields an
     * empty list. A URI that cannot be opened throws IOException to the caller.
     */
    private List<MultipartBody.Part> getUriAsPart(List<Image> images) throws IOException {
        List<MultipartBody.Part> imageParts = new ArrayList<>();
        File cacheDir = getContext().getCacheDir();

        for (Image image : images) {
            if (image.getImageUri() == null)
                continue;

            ParcelFileDescriptor parcelFileDescriptor =
                    getContext().getContentResolver().openFileDescriptor(image.getImageUri(), "r");

            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();

            Random random = new Random(System.currentTimeMillis());
            File file = new File(cacheDir, random.nextInt() + ".png");
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            imageParts.add(MultipartBody.Part.createFormData("images[]", file.getName(), requestBody));
        }

        return imageParts;
    }

    /**
     * Single-image form of the conversion, with form name "image". A null image, or one without a
     * URI, gives null instead of a part.
     */
    private MultipartBody.Part getUriAsPart(Image image) throws IOException {
        if (image == null)
            return null;
        File cacheDir = getContext().getCacheDir();

        if (image.getImageUri() == null)
            return null;

        ParcelFileDescriptor parcelFileDescriptor =
                getContext().getContentResolver().openFileDescriptor(image.getImageUri(), "r");

        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
        parcelFileDescriptor.close();

        Random random = new Random(System.currentTimeMillis());
        File file = new File(cacheDir, random.nextInt() + ".png");
        OutputStream outputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.flush();
        outputStream.close();

        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        return MultipartBody.Part.createFormData("image", file.getName(), requestBody);
    }

    /**
     * Swaps the tapped strip entry with the large picture: the tapped one leaves the strip, the
     * old main one is inserted at index 0, and the tapped one becomes selectedImage. Example: main
     * A with strip [B, C, D] and a tap on index 1 gives main C with strip [A, B, D].
     */
    @Override
    public void onImageClicked(int clickedPosition) {
        ImageAdapter adapter = (ImageAdapter) imagesRecycler.getAdapter();
        Image clickedImage = adapter.getImages().get(clickedPosition);
        adapter.getImages().remove(clickedPosition);
        adapter.notifyItemRemoved(clickedPosition);
        adapter.getImages().add(0, selectedImage);
        adapter.notifyItemInserted(0);
        // The removal and the insertion can shift every strip position, so the whole range is
        // bound again to refresh the positions held by the items.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        selectedImage = clickedImage;
        // Device picks are shown from their URI, and server images are loaded through Glide from
        // their address.
        if (selectedImage.getImageUri() != null)
            selectedImageView.setImageURI(selectedImage.getImageUri());
        else
            Glide.with(getContext()).load(selectedImage.getImage()).into(selectedImageView);
    }

}
