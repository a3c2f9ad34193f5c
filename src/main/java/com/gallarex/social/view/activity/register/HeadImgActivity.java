/*
 * Lets the user set an avatar from a camera photo or a gallery pick, shows it, uploads it through
 * MediaUploader, and then arms the next button to open NickActivity with the birthday, the first
 * uploaded URL and the user. Tapping the head image opens a SelectPhotoPop whose camera callback
 * checks read-storage permission and either requests it under code 17 or opens the gallery.
 * Results return to onActivityResult under 1001 for the camera and 1002 for the gallery, and each
 * path that finds an image calls uploadAvatar. Until an upload succeeds, this class sets no
 * listener on the next button.
 */
package com.gallarex.social.view.activity.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.gallarex.social.R;
import com.gallarex.social.common.internal.MediaUploader;
import com.gallarex.social.common.util2.ToastHelper;
import com.gallarex.social.view.pop.SelectPhotoPop;
import com.lxj.xpopup.XPopup;

import app.model.filter.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HeadImgActivity extends AppCompatActivity {

    private File imageFile;

    private Uri pickedUri;

    private Uri cameraUri;

    @SuppressLint("ObsoleteSdkInt")
    private boolean useMediaStore = Build.VERSION.SDK_INT > 28;

    private String cameraPath;

    private ImageView backButton;

    private ImageView tagImage;

    private ImageView headImage;

    private LinearLayout nextButton;

    private User user;

    private String birthday;

    private SelectPhotoPop photoPop;


    /**
     * Wraps the single path in a list because uploadMedia takes a list, and the success callback
     * reads only the first URL. Each successful upload replaces the next button's listener, so the
     * most recently finished upload decides which URL is passed on. On failure a short toast shows
     * the message and the button keeps whatever listener it had.
     */
    private void uploadAvatar(String path) {
        List<String> images = new ArrayList<>();
        images.add(path);
        Log.e("images", images.get(0));
        MediaUploader.INSTANCE.uploadMedia(MediaUploader.MediaType.IMAGE, MediaUploader.MediaPrefix.AVATAR, images, new Function1<List<String>, Unit>() {
            @Override
            public Unit invoke(List<String> urls) {
                nextButton.setOnClickListener(v1 -> {
                    NickActivity.start(HeadImgActivity.this,birthday, urls.get(0),user);
                });
                return null;
            }
        },new Function1<Throwable,Unit>(){
            @Override
            public Unit invoke(Throwable throwable){
                ToastHelper.create(HeadImgActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).enqueue();
                return null;
            }
        });
    }

    private File createImageFile() throws IOException {
        // The name is IMG_ plus the current time to the second plus .jpg.
        String fileName = "IMG_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis())) + ".jpg";
        File fileDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File file = new File(fileDir, fileName);

        // Returns null when the storage holding the file is not mounted; openCamera then launches
        // nothing.
        if (!"mounted".equals(androidx.core.os.EnvironmentCompat.getStorageState(file))){
            return null;
        }

        imageFile = file;
        Log.e("imageUrl", file.toString());
        return imageFile;
    }

    private Uri insertImageUri() {
        Uri mediaStoreUri = null;
        // Inserts an empty row and returns its content Uri for the camera to write into; the
        // external table is used when storage is mounted and the internal one otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStoreUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            mediaStoreUri = getContentResolver().insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        return mediaStoreUri;
    }

    private String queryFilePath(Uri data, String selection) {

        ContentResolver cr = getContentResolver();
        String path = null;
        // Reads the DATA column of the first matching row; returns null when the query yields no
        // cursor or no rows, and the cursor is closed in either case.
        Cursor cursor = cr.query(data, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            }
            cursor.close();
        }
        return path;
    }


    /********************点击事件方法*****************************/
    private void initViews() {
        backButton = findViewById(R.id.img_back_birthday);
        tagImage = findViewById(R.id.img_head_tag);
        headImage = findViewById(R.id.img_head_img);
        nextButton = findViewById(R.id.txt_next);

        backButton.setOnClickListener(v -> finish());

        headImage.setOnClickListener(v -> {
            photoPop = new SelectPhotoPop(this);
            XPopup.Builder builder = new XPopup.Builder(this);
            builder.asCustom(photoPop);
            photoPop.show();
            // The camera callback leads to the gallery: with read-storage permission it opens the
            // picker at once, and otherwise it requests the permission under code 17, which
            // onRequestPermissionsResult maps back to openGallery.
            photoPop.setCameraCallBack(() -> {
                if (androidx.core.content.ContextCompat.checkSelfPermission(HeadImgActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(HeadImgActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 17);
                }else{
                    openGallery();
                }
            });
        });

    }

    public static void start(Context context, String birthday, User user) {
        Intent intent = new Intent(context, HeadImgActivity.class);
        intent.putExtra("birthday",birthday);
        intent.putExtra("user",user);
        context.startActivity(intent);
    }


    private void openCamera() {
        Uri uri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no installed app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (useMediaStore) {
                uri = insertImageUri();
            } else {
                File file = null;
                try {
                    file = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file != null) {
                    cameraPath = file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N a content Uri under the app's fileprovider authority is
                        // used to share the file with the camera app; older versions take a plain
                        // file Uri.
                        uri = FileProvider.getUriForFile(
                                this,
                                getPackageName() + ".fileprovider",
                                file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                }
            }
            // Kept so onActivityResult can read the image back from this Uri instead of from the
            // result intent.
            cameraUri = uri;
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write to the Uri handed over in EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 1001);
            }
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    if (useMediaStore) {
                        // On the MediaStore path imageFile is built from the Uri's text, so the
                        // upload receives that string; on the file path imageFile was already set
                        // by createImageFile.
                        headImage.setImageURI(cameraUri);
                        imageFile = new File(String.valueOf(cameraUri));

                    } else {
                        headImage.setImageBitmap(BitmapFactory.decodeFile(cameraPath));
                    }
                    tagImage.setVisibility(View.GONE);
                    uploadAvatar(imageFile.toString());

                } else {
                    // A cancelled capture returns early, so the tag image below stays visible.
                    Toast
                            .makeText(this, "取消", Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                break;

            case 1002:
                // 从相册选择
                String path = null;
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }
                if (useMediaStore) {
                    imageFile = new File(String.valueOf(pickedUri));
                    headImage.setImageURI(pickedUri);
                }
                // Document Uris are resolved to a file path. A media document id has the form
                // type:id, and its id part selects a row in the external images table, e.g.
                // image:42 gives the selection _id=42. A download document id is numeric and is
                // appended to the public downloads Uri. Plain content Uris are queried directly;
                // any other scheme leaves path null, and then nothing is uploaded.
                if (DocumentsContract.isDocumentUri(this, uri)) {
                    // 解析Uri, 解析出真实的图片路径
                    String docId = DocumentsContract.getDocumentId(uri);
                    String authority = uri.getAuthority();
                    if ("com.android.providers.media.documents".equals(authority)) {
                        String id = docId.split(":")[1];
                        String selection = MediaStore.Images.Media._ID + "=" + id;
                        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        path = queryFilePath(contentUri, selection);// 查询数据，返回真实地址
                    } else if ("com.android.providers.downloads.documents".equals(authority)) {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = queryFilePath(contentUri, null);// 查询数据，返回真实地址
                    }
                } else if (null != uri && "content".equals(uri.getScheme())) {
                    path = queryFilePath(uri, null);
                }
                if (path != null) {
                    uploadAvatar(path);
                    headImage.setImageURI(Uri.parse(path));
                }

                break;
        }
        // Reached after either handled request, and for any other request code, so the tag image
        // is hidden.
        tagImage.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headimg_select);
        // The user and birthday come from BirthdayActivity.start and are only passed on to
        // NickActivity.
        user = getIntent().getParcelableExtra("user");

        birthday = getIntent().getStringExtra("birthday");
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 17 opens the gallery and code 18 the camera once permission is granted.
            case 17:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            case 18:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // Only the camera code reports a denial; a denied gallery request gives no
                    // message.
                    Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG)
                            .show();
                }
        }
    }

}
