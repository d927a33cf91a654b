/*
 * Shows a tap-through sequence of speech bubbles over a screen group. start picks a fixed list of
 * steps based on the group's runtime type, then next takes the first step, builds a SpeechBubble
 * from its layout and message, and adds it to the group. Tapping that bubble removes it and calls
 * next again, until the list is empty.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.solsaro.mess.MessGame;

import java.util.ArrayList;
import java.util.List;

public class Tutorial {
    Group targetScreen;
    SpeechBubble speechBubble;
    List<Step> steps;
    MessGame messGame;

    public Tutorial(MessGame messGame) {
        this.messGame = messGame;
    }

    /**
     * Call this before next, because only the setup methods create the steps list; the stored
     * group receives every later bubble.
     */
    public void start(Group targetScreen) {
        this.targetScreen = targetScreen;
        if (targetScreen instanceof MainMenu) {
            setUpMainMenu();
        } else if (targetScreen instanceof DressingRoomScreen) {
            setDressingRoom();
        } else if(targetScreen instanceof SettingsMenu) {
            setSettingsRoom();
        }
        next();
    }

    public void next() {
        // Once all steps have been taken, further calls do nothing, so tapping the last bubble
        // just removes it.
        if(steps.size() == 0) return;

        // Removing from the front takes steps in the order they were added.
        Step step = steps.remove(0);

        // The previous bubble is cleared and replaced by a new instance, so getSpeechBubble always
        // returns the current one.
        if(speechBubble != null) speechBubble.clear();

        speechBubble = new SpeechBubble(messGame);
        speechBubble.show(step.x, step.y, step.width, step.height, step.pointerX, step.message);
        speechBubble.addListener(new ActorGestureListener(){
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                speechBubble.remove();
                Tutorial.this.next();
            }
        });
        targetScreen.addActor(speechBubble);
    }

    public SpeechBubble getSpeechBubble() {
        return this.speechBubble;
    }

    private void setUpMainMenu() {
        steps = new ArrayList<Step>();
        // Each Step takes x, y, width, height, message and then pointerX, while show receives them
        // as x, y, width, height, pointerX, message.
        steps.add(new Step(35, 400, 400, 120, "Select a player slot to track your progress.", 100));
        steps.add(new Step(105, 220, 400, 120, "Set player name and difficulty.", 100));
        steps.add(new Step(20, 220, 240, 75, "Game Help.", 25));
        steps.add(new Step(200, 220, 460, 135, "Share with your friends and be rewarded once a day!", 165));
        steps.add(new Step(385, 220, 250, 75, "Exit the App.", 140));
        steps.add(new Step(200, 400, 400, 75, "Accessorize your team.", 240));
        steps.add(new Step(180, 620, 270, 75, "Play the game.", 100));
    }

    private void setDressingRoom() {
        steps = new ArrayList<Step>();
        steps.add(new Step(220, 560, 320, 75, "Select a dragzle.", 200));
        steps.add(new Step(170, 780, 320, 125, "Select an accessory.", 120));
        steps.add(new Step(100, 360, 350, 125, "Tap to remove the current accessory.", 160));
        steps.add(new Step(180, 160, 450, 125, "Create a unique post card and send to your friends.", 350));
    }

    private void setSettingsRoom() {
        steps = new ArrayList<Step>();
        steps.add(new Step(100, 500, 400, 120, "Change your name for the current player slot.", 175));
        steps.add(new Step(100, 380, 400, 120, "Select difficulty for the current player slot.", 175));
    }

    /**
     * Holds one bubble's position, size, pointer offset and text.
     */
    class Step {
        int x;
        int y;
        int width;
        int height;
        String message;
        int pointerX;
        public Step(int x, int y, int width, int height, String message, int pointerX){
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.message = message;
            this.pointerX = pointerX;
        }
    }
}
