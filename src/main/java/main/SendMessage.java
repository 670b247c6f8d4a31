/*
 * Cycles through the texts of one display field: each active text is sent to the device, and
 * inWork runs again after that text's seconds. The constructor starts the cycle only when there
 * are texts. Each inWork call advances poz, sends through the Client singleton according to
 * GigaSTRsend.sourceType, mirrors the data into a TabloOnLine and schedules itself on a new
 * Timeline. stop() halts the timer and the TabloOnLine.
 */
package main;

import info.jalralor.mega.net.Client;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

class SendMessage {

    /**
     * Starts at -1 so the first increment in inWork selects entry 0.
     */
    private int poz = -1;
    private byte pole;
    private int poleNum;
    private DataInOnline dataInOnline;
    private Timeline setSeconds;
    private TabloOnLine tabloOnLine;
    /**
     * Set as soon as any entry is sent and never cleared here, so stop can only be raised on a
     * wrap-around before any entry was sent.
     */
    private boolean crugGood = false;
    /**
     * When true, reaching an inactive entry blanks the field and ends the cycle instead of
     * skipping ahead.
     */
    private boolean stop = false;

    SendMessage(DataInOnline dataInOnline, byte pole, int poleNum) {
        this.dataInOnline = dataInOnline;
        this.pole = pole;
        this.poleNum = poleNum;
        if (this.dataInOnline.getTextLength() != 0) {
            inWork();
        }
    }

    private void inWork() {

        // Each call builds a fresh timeline, so the old one is stopped first to keep a single
        // pending callback.
        if (setSeconds != null) {
            setSeconds.stop();
        }
        setSeconds = new Timeline();

        poz++;
        // Example with 3 texts: poz goes 0, 1, 2, then 3 resets it to 0; if none of the three was
        // active, stop is set first.
        if (this.poz >= dataInOnline.getTextLength()) {
            if (!crugGood) {
                this.stop = true;
            }
            this.poz = 0;
        }
        if (dataInOnline.isAkt(this.poz, this.poleNum)) {
            this.crugGood = true;
            // Both callbacks of every send are empty, so neither the reply nor an error code is
            // acted on here. NVSTR passes one field byte and only the first profile value, while
            // the other two modes pass arrays.
            switch (GigaSTRsend.sourceType) {
                case RSTR:
                    Client.getInstance().setTransientString(dataInOnline.getDID(),
                            new byte[]{pole},
                            dataInOnline.getProfile(this.poz, this.poleNum),
                            new String[]{dataInOnline.getText(this.poz, this.poleNum)},
                            p -> {
                            }, (errorCode, s) -> {
                            });

                    break;
                case NVSTR:
                    Client.getInstance().setPersistentString(dataInOnline.getDID(),
                            pole,
                            dataInOnline.getProfile(this.poz, this.poleNum)[0],
                            dataInOnline.getText(this.poz, this.poleNum),
                            p -> {
                            }, (errorCode, s) -> {
                            });

                    break;
                case NVSTRS:
                    Client.getInstance().setPersistentShortString(dataInOnline.getDID(),
                            new byte[]{pole},
                            dataInOnline.getProfile(this.poz, this.poleNum),
                            new String[]{dataInOnline.getText(this.poz, this.poleNum)},
                            p -> {
                            }, (errorCode, s) -> {
                            });
                    break;
            }

            if (dataInOnline.isAutomess()) {
                // The shown text comes from getTextM indexed by poz alone, not by field.
                dataInOnline.getTextField(this.poz, this.poleNum).setText(dataInOnline.getTextM()[this.poz]);
            }
            // One TabloOnLine is created for the first sent entry and then reused with each new
            // entry's data.
            if (tabloOnLine == null) {
                tabloOnLine = new TabloOnLine(dataInOnline.getDID(),
                        new byte[]{pole},
                        dataInOnline.getProfile(this.poz, this.poleNum),
                        new String[]{dataInOnline.getText(this.poz, this.poleNum)});
            } else {
                tabloOnLine.setNewData(dataInOnline.getDID(),
                        new byte[]{pole},
                        dataInOnline.getProfile(this.poz, this.poleNum),
                        new String[]{dataInOnline.getText(this.poz, this.poleNum)});
            }


            // The frame fires after this text's seconds, and inWork then stops this timer and
            // replaces it, so it never repeats.
            setSeconds.setCycleCount(Animation.INDEFINITE);
            setSeconds.getKeyFrames().add(new KeyFrame(Duration.seconds(dataInOnline.getSecunds(this.poz, this.poleNum)),
                    event -> inWork()));
            setSeconds.play();
        } else {
            // An inactive entry recurses at once to the next one, adding one stack frame per
            // skipped entry until an active entry or the stop case is reached.
            if (!this.stop) {
                inWork();
            } else {

                // Once stopped, an inactive entry clears the device string and the text field, and
                // no timeline is scheduled, so the cycle ends here.
                switch (GigaSTRsend.sourceType) {
                    case RSTR:
                        Client.getInstance().setTransientString(dataInOnline.getDID(),
                                new byte[]{pole},
                                dataInOnline.getProfile(this.poz, this.poleNum),
                                new String[]{""},
                                p -> {
                                }, (errorCode, s) -> {
                                });

                        break;
                    case NVSTR:
                        Client.getInstance().setPersistentString(dataInOnline.getDID(),
                                pole,
                                dataInOnline.getProfile(this.poz, this.poleNum)[0],
                                "",
                                p -> {
                                }, (errorCode, s) -> {
                                });

                        break;
                    case NVSTRS:
                        Client.getInstance().setPersistentShortString(dataInOnline.getDID(),
                                new byte[]{pole},
                                dataInOnline.getProfile(this.poz, this.poleNum),
                                new String[]{""},
                                p -> {
                                }, (errorCode, s) -> {
                                });
                        break;
                }
                dataInOnline.getTextField(this.poz, this.poleNum).setText("");
            }
        }


    }

    void stop() {
        // setSeconds is created only by inWork, which the constructor calls only for a non-empty
        // text list, so the same check guards it here.
        if (this.dataInOnline.getTextLength() != 0) {
            setSeconds.stop();
            if (tabloOnLine != null) {
                tabloOnLine.SauronEye_stop();
            }
        }
    }

}
