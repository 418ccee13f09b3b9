package uk.co.syrodex.myschoolapp.app.messages;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * greenDAO entity marking one push message as read: the message id in the table read_message(id)
 * that DatabaseHelper creates.
 */
@Entity(nameInDb = "read_message", createInDb = false)
public class ReadMessage {

    @Id
    @Property(nameInDb = "id")
    private Long id;

    public ReadMessage(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
