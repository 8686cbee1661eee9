/*
 * Shows a list of preformatted strings in a RecyclerView, one per row, putting each string
 * unchanged into its row's single text view.
 */
package wa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.clara.R;

import java.util.List;

/** The staff a support ticket is assigned to (ViewPSupport_Ticket): "name  (role)", one row each. */
public class AssignedEmployeeAdapter extends RecyclerView.Adapter<AssignedEmployeeAdapter.EmployeeViewHolder> {
    Context context;
    List<String> employees;

    public AssignedEmployeeAdapter(Context context, List<String> employees) {
        this.context = context;
        // Keeps the caller's list rather than a copy, so changes to it show only after the caller
        // notifies the adapter.
        this.employees = employees;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.assigned_employee_item, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        // The position indexes the list directly, so rows keep the list's order.
        holder.employee.setText(employees.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, and a null list throws here.
        return employees.size();
    }

    static class EmployeeViewHolder extends RecyclerView.ViewHolder {
        TextView employee;

        EmployeeViewHolder(View itemView) {
            super(itemView);
            employee = itemView.findViewById(R.id.tv_employee);
        }
    }
}
