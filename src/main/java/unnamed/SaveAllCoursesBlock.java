/*
 * Adds nothing to its parent: running it replaces the stored my courses with the given list.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

// All courses came on the first page, so saving them is saving that page.
public class SaveAllCoursesBlock extends SaveFirstPageBlock {

  public SaveAllCoursesBlock(UpdateMyCourses job, List<Course> courses) {
    super(job, courses);
  }
}
