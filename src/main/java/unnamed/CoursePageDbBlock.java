/*
 * A Runnable that, when run, adds the given courses to the stored my courses through the graph's
 * CourseModel in one transaction.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class CoursePageDbBlock implements Runnable {
  final UpdateMyCourses.CoursePageLoader loader;
  final List<Course> courses;

  public CoursePageDbBlock(UpdateMyCourses.CoursePageLoader loader, List<Course> courses) {
    this.loader = loader;
    this.courses = courses;
  }

  /**
   * addMyCourses keeps existing rows and replaces any row with the same id.
   */
  @Override public void run() {
    // The loader holds no reference to the course store, so it comes from the object graph.
    UdemyApplication.getObjectGraph().get(CourseModel.class).addMyCourses(courses);
  }
}
