/*
 * Adapter that turns a list of StudentEnquiry entries into rows of photo and name. getView reuses
 * the recycled row when one is given, then looks up the image and name views. It picks the image
 * from the profile value: the literal "add" shows the platform's add icon, and anything else is
 * loaded by Glide from imagePrefix plus the profile.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.pridevio.clara.R;

import java.util.ArrayList;

import models.StudentEnquiry;

/**
 * The dashboard's account switcher (a TwoWayView in GridActivity): one item per saved
 * account with the child's photo and name, and a last "ADD" item (profile "add").
 */
public class UserAccountAdapter extends ArrayAdapter<StudentEnquiry> {
    Context context;
    int layoutRes;
    ArrayList<StudentEnquiry> students;
    /**
     * Prepended to each profile value; UserSwitchActivity passes an empty prefix, so there the
     * profile string is loaded as given.
     */
    String imagePrefix;

    public UserAccountAdapter(Context context, int layoutRes, ArrayList<StudentEnquiry> students, String imagePrefix) {
        super(context, layoutRes, students);
        this.context = context;
        this.layoutRes = layoutRes;
        this.students = students;
        this.imagePrefix = imagePrefix;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        ImageView userImage = view.findViewById(R.id.user_image);
        TextView userName = view.findViewById(R.id.user_name);

        StudentEnquiry student = students.get(position);
        userName.setText(student.getStudentName());
        if ("add".equals(student.getStudentProfile())) {
            userImage.setImageResource(android.R.drawable.ic_input_add);
        } else {
            // For example, prefix "img/" and profile "a.png" load "img/a.png"; the duser drawable
            // shows while it loads.
            Glide.with(context).load(imagePrefix + student.getStudentProfile())
                    .placeholder(R.drawable.duser).into(userImage);
        }
        return view;
    }
}
