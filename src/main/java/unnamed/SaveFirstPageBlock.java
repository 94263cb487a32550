/*
 * A Runnable that writes the given courses through the job's courseModel field, which must already
 * be injected when the block runs.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class SaveFirstPageBlock implements Runnable {
  final UpdateMyCourses job;
  final List<Course> courses;

  public SaveFirstPageBlock(UpdateMyCourses job, List<Course> courses) {
    this.job = job;
    this.courses = courses;
  }

  @Override public void run() {
    // Replaces the stored my courses; later pages are added to them as they arrive.
    job.courseModel.replaceMyCourses(courses);
  }
}
