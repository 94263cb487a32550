package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class SaveAllCoursesBlock implements Runnable {
  final UpdateMyCourses job;
  final List<Course> courses;

  public SaveAllCoursesBlock(UpdateMyCourses job, List<Course> courses) {
    this.job = job;
    this.courses = courses;
  }

  @Override public void run() {
    job.courseModel.replaceMyCourses(courses);
  }
}
