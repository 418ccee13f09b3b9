/*
 * Maps a school row for greenDAO; createInDb = false means greenDAO does not create the table, so
 * the column names given here must match the existing school table.
 */
package uk.co.syrodex.myschoolapp.app.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

/**
 * greenDAO entity for a school the user belongs to, one row of the table school(id, name) that
 * DatabaseHelper creates.
 */
@Entity(nameInDb = "school", createInDb = false)
public class SchoolEntity {

    /**
     * Primary key, stored in column id; being a primitive long it is never null.
     */
    @Id
    @Property(nameInDb = "id")
    private long schoolId;

    @NotNull
    @Property(nameInDb = "name")
    private String schoolName;

    public SchoolEntity(long schoolId, String schoolName) {
        this.schoolId = schoolId;
        this.schoolName = schoolName;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
