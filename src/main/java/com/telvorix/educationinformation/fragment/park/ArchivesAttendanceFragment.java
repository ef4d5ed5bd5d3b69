package com.telvorix.educationinformation.fragment.park;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.StuQRCodeBean;
import com.telvorix.educationinformation.bean.park.StuQRCodeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 扫码录档案: the code parents scan to fill in their child's archive, of one class (type 1) or of
 * the whole school (type 2).
 */
public class ArchivesAttendanceFragment extends BaseFragment {

    private int type;
    private int eduUnitId;
    private String eduUnitName;

    private ImageView codeImage;
    private TextView nameText;

    public ArchivesAttendanceFragment() {
    }

    public ArchivesAttendanceFragment(Context context, Integer layoutId, int type, int eduUnitId, String eduUnitName) {
        super(context, layoutId);
        this.type = type;
        this.eduUnitId = eduUnitId;
        this.eduUnitName = eduUnitName;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        codeImage = (ImageView) view.findViewById(R.id.archives_attendance_code);
        nameText = (TextView) view.findViewById(R.id.archives_attendance_name);
    }

    @Override
    protected void initData() {
        super.initData();
        nameText.setText(eduUnitName);
        loadCode();
    }

    private void loadCode() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", schoolId);
        params.put("eduUnitId", eduUnitId);
        params.put("type", type);
        retrofit.create(SchoolApi.class).getStuQRCode(params).enqueue(new CodeCallback());
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadCode();
    }

    private class CodeCallback extends AppResponseCallback<StuQRCodeData> {
        @Override
        public void handleResponse(Call<StuQRCodeData> call, Response<StuQRCodeData> response) {
            hideLoading();
            StuQRCodeData data = response == null ? null : response.body();
            if (data == null || data.getRtnCode() != 10000 || data.getRtnData() == null || data.getRtnData().isEmpty()) {
                showErrorState(data == null ? 10001 : data.getRtnCode());
                return;
            }
            StuQRCodeBean bean = data.getRtnData().get(0);
            nameText.setText(type == 1 ? bean.getEduUnitName() : bean.getSchoolName());
            GlideImageLoader.loadImage(context, codeImage, bean.getQrcodeImgUrl(), R.drawable.default_image, R.drawable.default_image);
        }

        @Override
        public void handleFailure(Call<StuQRCodeData> call, Throwable t) {
            hideLoading();
            showErrorState(10001);
        }
    }
}
