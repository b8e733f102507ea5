package railway.ssck.com.railway.bo;

import java.io.Serializable;

/**
 * One passenger of a PNR answer: a passenger number, the booking and current status, coach
 * position and seat number. Every field has a getter and a setter.
 */
public class Passengers implements Serializable {
    /**
     * The number is a boxed Long, so it stays null when not set, and unboxing it then would throw.
     */
    private Long no;
    private String current_status;
    private String booking_status;
    private String coach_position;
    private String seatNo;

    public Long getNo() {
        return no;
    }

    public void setNo(Long no) {
        this.no = no;
    }

    public String getCurrent_status() {
        return current_status;
    }

    public void setCurrent_status(String current_status) {
        this.current_status = current_status;
    }

    public String getBooking_status() {
        return booking_status;
    }

    public void setBooking_status(String booking_status) {
        this.booking_status = booking_status;
    }

    public String getCoach_position() {
        return coach_position;
    }

    public void setCoach_position(String coach_position) {
        this.coach_position = coach_position;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }
}
