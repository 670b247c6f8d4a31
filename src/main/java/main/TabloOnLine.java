package main;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;

import java.util.Objects;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

/**
 * Keeps one board string in place. Every 10 seconds it reads the string back from the device and
 * resends the stored values when the first string differs.
 */
class TabloOnLine {
    private DeviceId dID;
    private byte[] pole;
    private byte[] profile;
    private String[] text;
    private Timeline tenSeconds; // таймер раза в 10 сек
    private boolean stopped; // после SauronEye_stop ответ не запускает таймер заново
    TabloOnLine(DeviceId newDID, byte[] newPole, byte[] newProfile, String[] newText){
        dID = newDID;
        pole = newPole;
        profile = newProfile;
        text =newText;
        SauronEye();
    }
    /**
     * Swaps the data without restarting the timer, and the next tick reads the new fields.
     */
    void setNewData(DeviceId newDID, byte[] newPole, byte[] newProfile, String[] newText){
        dID = newDID;
        pole = newPole;
        profile = newProfile;
        text =newText;
    }
    /**
     * Every reply, success or error, calls this again, which stops the current timeline and starts
     * a new one. So the next check comes 10 seconds after the reply. The indefinite cycle keeps
     * checking every 10 seconds even when no reply arrives. A reply after SauronEye_stop starts
     * nothing.
     */
    private void SauronEye(){ // что бы запускался через 10 сек
        if (tenSeconds != null) {
            tenSeconds.stop(); // Остановка анимации
        }
        if (stopped) {
            return;
        }
        tenSeconds = new Timeline();
        tenSeconds.setCycleCount(Animation.INDEFINITE);

        tenSeconds.getKeyFrames().add( new KeyFrame(Duration.seconds(10), event -> {
            // The source type is read on every tick, so a change takes effect at the next check.
            // Other values do nothing but leave the timer running.
            switch (GigaSTRsend.sourceType){
                case RSTR: // проверяем строку на табло и при расхождении отправляем заново
                    Client.getInstance().getTransientString(dID, pole,
                            packet -> {
                                String[] d = packet.getStrings();
                                // Only the first string is compared, although the whole arrays are
                                // resent.
                                if (Objects.equals(d[0], text[0])) {
                                    SauronEye();
                                } else {
                                    Client.getInstance().setTransientString(dID, pole, profile, text, null, null);// значение строки полученное при запуске, если надо)
                                    SauronEye();
                                }
                            },
                            (errorCode, message) -> {
                                SauronEye(); // повторный запуск
                            }); break;
                case NVSTR: // проверяем строку на табло и при расхождении отправляем заново
                    // This mode uses only the first field, the first profile and the first string.
                    Client.getInstance().getPersistentString(dID, pole[0],
                            packet -> {
                                String d = packet.getString();
                                if (Objects.equals(d, text[0])) {
                                    SauronEye();
                                } else {
                                    Client.getInstance().setPersistentString(dID, pole[0], profile[0],text[0], null, null);// значение строки полученное при запуске, если надо)
                                    SauronEye();
                                }
                            },
                            (errorCode, message) -> {
                                SauronEye(); // повторный запуск
                            }); break;
                case NVSTRS: // проверяем строку на табло и при расхождении отправляем заново
                    Client.getInstance().getPersistentShortString(dID, pole,
                            packet -> {
                                String[] d = packet.getStrings();
                                if (Objects.equals(d[0], text[0])) {
                                    SauronEye();
                                } else {
                                    Client.getInstance().setPersistentShortString(dID, pole, profile, text, null, null);// значение строки полученное при запуске, если надо)
                                    SauronEye();
                                }
                            },
                            (errorCode, message) -> {
                                SauronEye(); // повторный запуск
                            }); break;
                default: break;
            }
        }));
        tenSeconds.play(); // запуск таймера
    }
    void SauronEye_stop(){ // что бы остановить таймер
        stopped = true;
        if (tenSeconds != null) {
            tenSeconds.stop(); // Остановка анимации
        }
    }

}
