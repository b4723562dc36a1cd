/*
 * Holds one child's profile as thirty texts. They are passed by position into a single constructor
 * and never changed afterwards. Gson writes and reads by field name, so each name below is a
 * stored JSON key. Renaming a field leaves that value empty when JSON saved under the old name is
 * read back.
 */
package com.lorvivo.model;

/**
 * One child's profile, in the order of the profile reply's keys (std_class holds "class"). Saved
 * as JSON with Gson, so the field names are its keys.
 */
public class StudentListData {

    String id;
    String photo;
    String surname;
    String name;
    String gr_number;
    String roll_number;
    String date_of_birth;
    /**
     * Named std_class because class is a reserved word in Java and cannot be a field name.
     */
    String std_class;
    String gender;
    String cast;
    String father_name;
    String mother_name;
    String address;
    String user_id;
    String transportation_id;
    /**
     * Separate from id. getStudentId returns this field, not id, so the two must not be swapped
     * when the constructor is called.
     */
    String studentId;
    String standard;
    String division;
    String stream;
    String email;
    String mobile;
    String vehicle_no;
    String registration_no;
    String route;
    String pickup_time;
    String drop_time;
    String driver_name;
    String driver_mobilenumber;
    String teacher_name;
    String teacher_id;

    /**
     * All thirty parameters are Strings, so the compiler cannot catch two swapped arguments, and a
     * caller must follow this order exactly. For example, std_class is the eighth argument and
     * gender the ninth. Passing them the other way round saves the class under gender with no
     * error.
     */
    public StudentListData(String id, String photo, String surname, String name, String gr_number, String roll_number, String date_of_birth, String std_class, String gender, String cast, String father_name, String mother_name, String address, String user_id, String transportation_id, String studentId, String standard, String division, String stream, String email, String mobile, String vehicle_no, String registration_no, String route, String pickup_time, String drop_time, String driver_name, String driver_mobilenumber, String teacher_name, String teacher_id) {
        this.id = id;
        this.photo = photo;
        this.surname = surname;
        this.name = name;
        this.gr_number = gr_number;
        this.roll_number = roll_number;
        this.date_of_birth = date_of_birth;
        this.std_class = std_class;
        this.gender = gender;
        this.cast = cast;
        this.father_name = father_name;
        this.mother_name = mother_name;
        this.address = address;
        this.user_id = user_id;
        this.transportation_id = transportation_id;
        this.studentId = studentId;
        this.standard = standard;
        this.division = division;
        this.stream = stream;
        this.email = email;
        this.mobile = mobile;
        this.vehicle_no = vehicle_no;
        this.registration_no = registration_no;
        this.route = route;
        this.pickup_time = pickup_time;
        this.drop_time = drop_time;
        this.driver_name = driver_name;
        this.driver_mobilenumber = driver_mobilenumber;
        this.teacher_name = teacher_name;
        this.teacher_id = teacher_id;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSurname() {
        return surname;
    }

    public String getName() {
        return name;
    }

    public String getGr_number() {
        return gr_number;
    }

    public String getRoll_number() {
        return roll_number;
    }

    public String getStandard() {
        return standard;
    }

    public String getDivision() {
        return division;
    }
}
