/*
 * Generates and maintains puzzle levels offline: it builds random 5x5 boards, has minimax players
 * for both sides play them out, and keeps boards where good can win by capturing the enemy
 * treasure and where the wipe-out playout also completes. Accepted or rescored boards are written
 * to Story JSON under a fixed assets data path, one file per skill level, through createStory or
 * saveStory. Before any playout, a Lee-style breadth-first wave (processLee, expandLee,
 * backtrackFirstStep) checks each movable piece's route to an opposing treasure. These searches
 * share their results through the static stepCount and clearPath fields, so they must not overlap.
 * Randomness comes from the global MathUtils.random, reseeded for each candidate in vs, so a given
 * seed rebuilds the same board.
 */
package com.solsaro.mess.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.solsaro.mess.persistence.Act;
import com.solsaro.mess.persistence.Scene;
import com.solsaro.mess.persistence.Story;
import com.solsaro.mess.pieces.DragonPiece;
import com.solsaro.mess.pieces.ElfPiece;
import com.solsaro.mess.pieces.GiantPiece;
import com.solsaro.mess.pieces.GolemPiece;
import com.solsaro.mess.pieces.PegasusPiece;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.pieces.TreasurePiece;
import com.solsaro.mess.pieces.UnicornPiece;
import com.solsaro.mess.pieces.WallPiece;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Holds only static members, so every generation or rescoring run in one JVM shares the fields
 * below.
 */
public class GameUtils {

    /**
     * Ring counter of the last wave search: expandLee advances it once per completed ring,
     * backtrackFirstStep reads it as the route length, and vs reads it right after a search.
     */
    static int stepCount = 0;
    /**
     * Set by expandLee when a wave move lands on an opposing treasure ("T"); processLee and the
     * first-step methods reset it, and callers read it right after the search.
     */
    static boolean clearPath = false;

    /**
     * Piece-count template shared by setUpScene, which writes the counts, and createRandomBoard,
     * which reads them; setUpScene must run before each board is built.
     */
    final static RandomBoard RANDOM_BOARD = new RandomBoard();
    /**
     * When false, debugOut prints nothing.
     */
    static boolean debugOn = false;

    /**
     * Seed for the next vs call; createStory resets it to 0 and createLevel advances it on every
     * attempt, accepted or rejected, so a story run repeats exactly.
     */
    static int levelSeed = 0;
    /**
     * Encoded boards accepted so far; sameness compares candidates against them and vs adds each
     * board it accepts.
     */
    public static Set<String> usedLevels = new HashSet<String>();

    /**
     * Orders results by the turn count of the treasure win, fewest first.
     */
    static Comparator<VersusResults> versusResultsComparator = new Comparator<VersusResults>() {
        @Override
        public int compare(VersusResults o1, VersusResults o2) {
            return Integer.compare(o1.turnsGem, o2.turnsGem);
        }
    };

    /**
     * Orders stored boards by gem score plus ta score, ascending; for example 5+9=14 sorts before
     * 7+8=15.
     */
    static Comparator<com.solsaro.mess.persistence.Board> levelComparator = new Comparator<com.solsaro.mess.persistence.Board>() {
        @Override
        public int compare(com.solsaro.mess.persistence.Board b1, com.solsaro.mess.persistence.Board b2) {
            int bv1 = b1.getGemScore() + b1.getTaScore();
            int bv2 = b2.getGemScore() + b2.getTaScore();
            return Integer.compare(bv1, bv2);
        }
    };

    /**
     * Only rescoring runs: the three skill files are replayed in the order EASY, NORMAL, HARD, and
     * each file is read and rewritten on its own.
     */
    static public void main(String args[]) throws Exception  {
        FixScores(Story.EASY);
        FixScores(Story.NORMAL);
        FixScores(Story.HARD);
    }

    /**
     * Prints how many boards each scene of the skill file holds; the version set on the story is
     * never saved.
     */
    private static void reporting(int skillLevel) throws IOException, UnsupportedEncodingException, Exception {
        Json json = new Json();
        byte[] encoded = Files.readAllBytes(Paths.get("C:/LibGDX/mess/android/assets/data/" + skillLevel + "_beginning.json"));
        String contentsJson = new String(encoded, "UTF-8");
        Story story = json.fromJson(Story.class, contentsJson);
        story.setVersion(13);
        int levelCount = 0;
        for (Act act : story.getAct()) {
            for (Scene scene : act.getScene()) {
                for (com.solsaro.mess.persistence.Board board : scene.getBoard()) {
                    levelCount++;
                }
                System.out.println(String.format("(total:%d) %d - %s", levelCount, skillLevel, scene.getTitle()));
                // Reset after each scene, so each printed total counts only that scene.
                levelCount = 0;
            }
        }
    }

    /**
     * Trims every scene of the skill file down to a target size, then saves the story with version
     * 13 and end scene TheEnd; saveStory renumbers the levels afterwards.
     */
    private static void finalCleanUp(int skillLevel) throws IOException, UnsupportedEncodingException, Exception {
        usedLevels = new HashSet<String>();
        Json json = new Json();
        byte[] encoded = Files.readAllBytes(Paths.get("C:/LibGDX/mess/android/assets/data/" + skillLevel + "_beginning.json"));
        String contentsJson = new String(encoded, "UTF-8");
        Story story = json.fromJson(Story.class, contentsJson);
        story.setVersion(13);
        story.setEndScene("TheEnd");
        List<com.solsaro.mess.persistence.Board> removeLevels = new ArrayList<com.solsaro.mess.persistence.Board>();

        int actCount = 0;
        for (Act act : story.getAct()) {
            actCount++;
            int sceneCount = 0;
            for (Scene scene : act.getScene()) {
                sceneCount++;
                System.out.println(String.format("%d - %s", skillLevel, scene.getTitle()));
                Set<String> difficultySet = new HashSet<String>();
                System.out.println("Starting Size: " + scene.getBoard().size());
                int levelTarget;
                // Target sizes: the first scene of the first act keeps 7 boards, the second scene
                // of that act keeps 10, and every other scene keeps 15; a scene already at or
                // below its target is left as it is.
                if (actCount==1 && sceneCount==1) {
                    levelTarget=7;
                } else if (actCount==1 && sceneCount==2) {
                    levelTarget=10;
                } else {
                    levelTarget=15;
                }
                // Each pass removes the boards gathered in removeLevels and repeats until the
                // scene holds no more than levelTarget boards.
                while (scene.getBoard().size()>levelTarget) {
                    for (com.solsaro.mess.persistence.Board board : scene.getBoard()) {
                        String key = "" + (board.getTaScore() + board.getGemScore());
                        difficultySet.add(key);
                    }
                    for (com.solsaro.mess.persistence.Board board : scene.getBoard()) {
                        String key = "" + (board.getTaScore() + board.getGemScore());
                        if (difficultySet.contains(key)) {
                            removeLevels.clear();
                            removeLevels.add(board);
                        }
                    }
                    for (com.solsaro.mess.persistence.Board badLevelBoard : removeLevels) {
                        scene.getBoard().remove(badLevelBoard);
                        System.out.println("REMOVED: " + badLevelBoard);
                    }
                }
                System.out.println("Final Size: " + scene.getBoard().size());
            }
        }

        saveStory(skillLevel, json, story);
    }


    /**
     * Numbers boards 1, 2, 3 and so on in act, scene and board order across the whole story, so a
     * second scene after a 7-board scene starts at 8. It then pretty-prints the JSON over the
     * skill file; if the file cannot be opened, only a stack trace is printed and nothing is
     * written.
     */
    private static void saveStory(int skillLevel, Json json, Story story) {
        int levelCount = 0;
        for (Act act : story.getAct()) {
            for (Scene scene : act.getScene()) {
                System.out.println(scene.getTitle());
                for (com.solsaro.mess.persistence.Board board : scene.getBoard()) {
                    levelCount++;
                    board.setLevel(levelCount);
                }
            }
        }

        String jsonStory = json.prettyPrint(story);

        try {
            PrintWriter out = new PrintWriter("C:/LibGDX/mess/android/assets/data/" + skillLevel + "_beginning.json");
            out.print(jsonStory);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays every stored board twice through getTurns, once for the treasure win and once for
     * the wipe-out win, and stores the two turn counts as the gem and ta scores. A board whose
     * playout throws is logged and removed from its scene. Each scene is then sorted with
     * levelComparator, and the story is saved with version 12.
     */
    private static void FixScores(int skillLevel) throws IOException, UnsupportedEncodingException, Exception {
        Json json = new Json();
        byte[] encoded = Files.readAllBytes(Paths.get("C:/LibGDX/mess/android/assets/data/" + skillLevel + "_beginning.json"));
        String contentsJson = new String(encoded, "UTF-8");
        Story story = json.fromJson(Story.class, contentsJson);
        story.setVersion(12);
        int levelCount = 0;
        List<com.solsaro.mess.persistence.Board> removeLevels = new ArrayList<com.solsaro.mess.persistence.Board>();
        for (Act act : story.getAct()) {
            for (Scene scene : act.getScene()) {
                System.out.println(String.format("%d - %s", skillLevel, scene.getTitle()));
                for (com.solsaro.mess.persistence.Board board : scene.getBoard()) {
                    levelCount++;
                    try {
                        // Each call decodes a fresh board because getTurns changes the board it is
                        // given.
                        int gemturns = getTurns(skillLevel, Board.decodeBoard(board.getCode()), false);
                        int wipeturns = getTurns(skillLevel, Board.decodeBoard(board.getCode()), true);
                        System.out.println(String.format("Skill:%d ( Level - %d) GEM: %s, %s   WIPE: %s,%s", skillLevel, levelCount, board.getGemScore(), gemturns, board.getTaScore(), wipeturns));
                        board.setGemScore(gemturns);
                        board.setTaScore(wipeturns);
                    } catch (Exception e) {
                        System.out.println(e.getMessage() + " - " + board.getCode());
                        removeLevels.add(board);
                    }
                }
                for (com.solsaro.mess.persistence.Board badLevelBoard : removeLevels) {
                    scene.getBoard().remove(badLevelBoard);
                }
                Collections.sort(scene.getBoard(), levelComparator);
            }
        }
        saveStory(skillLevel, json, story);

    }

    /**
     * Plays good at the hard skill level against evil at skillLevel on the given board, which is
     * changed in place. Returns the good turn on which the mode's win happened, or 16 if neither
     * side has finished by then. Any loss or missing move throws.
     */
    private static int getTurns(int skillLevel, Piece[][] originalBoard, boolean isWipe) throws Exception {
        // Counts good turns; one turn is a good move and, if play goes on, one evil reply.
        int turns = 0;
        do {
            turns++;
            MinMaxAlphaBataPruning minMaxGood = new MinMaxAlphaBataPruning(originalBoard, true, isWipe);
            // Good always searches at Story.HARD whatever skillLevel is, so the scores measure
            // strong good play against evil at the chosen strength.
            ToonAction goodMove = minMaxGood.minimax(Story.HARD, false);
            if (goodMove == null) {
                throw new Exception("goodMove is null");
            }
            if (goodMove.getBoard() == null) {
                throw new Exception("goodMove board is null");
            }
            goodMove.performMove();

            // In wipe mode only the loss of all evil pieces counts as the win, and taking the
            // treasure instead throws; treasure mode mirrors this, so each score measures one
            // specific kind of win.
            GameOver gameOver = MinMaxAlphaBataPruning.isGameOver(originalBoard, isWipe);
            if (isWipe) {
                if (gameOver == GameOver.EVIL_LOSES_PIECES) {
                    return turns;
                } else if (gameOver == GameOver.EVIL_LOSES_FLAG) {
                    throw new Exception("Can't Win Wipe - flag lost");
                }
            } else {
                if (gameOver == GameOver.EVIL_LOSES_FLAG) {
                    return turns;
                } else if (gameOver == GameOver.EVIL_LOSES_PIECES) {
                    throw new Exception("Can't Win Gem - wiped");
                }
            }

            MinMaxAlphaBataPruning minMaxEvil = new MinMaxAlphaBataPruning(originalBoard, false, isWipe);
            ToonAction evilMove = minMaxEvil.minimax(skillLevel, false);
            if (evilMove == null) {
                throw new Exception("evilMove is null");
            }
            if (evilMove.getBoard() == null) {
                throw new Exception("evilMove board is null");
            }
            evilMove.performMove();

            gameOver = MinMaxAlphaBataPruning.isGameOver(originalBoard, isWipe);
            if (isWipe) {
                if (gameOver == GameOver.GOOD_LOSES_PIECES) {
                    throw new Exception("Can't Win Wipe - wiped");
                } else if (gameOver == GameOver.GOOD_LOSES_FLAG) {
                    throw new Exception("Can't Win Wipe - lost flag");
                }
            } else {
                if (gameOver == GameOver.GOOD_LOSES_FLAG) {
                    throw new Exception("Can't Win Gem - flag lost");
                } else if (gameOver == GameOver.GOOD_LOSES_PIECES) {
                    throw new Exception("Can't Win Gem - wiped");
                }
            }
        } while (turns < 16);

        return turns;
    }

    /**
     * Returns, as a whole percentage, the highest overlap between the candidate and any board in
     * usedLevels, or 0 when the set is empty. A square counts once from each board when both
     * boards hold the same toon type there, and it is divided by all occupied squares of both
     * boards. Example: the candidate has 6 pieces, the stored board has 6, and 3 squares match, so
     * same is 6, pieceCount is 12, and the result is 50.
     */
    static int sameness(String possibleLvl) {
        float maxSameness = 0;

        for (String storedLvl : usedLevels) {
            float same = 0;
            float pieceCount = 0;
            // Both boards are decoded again for each stored level, and the loops assume square
            // boards of equal size.
            Piece[][] newboard = Board.decodeBoard(possibleLvl);
            Piece[][] storedBoard = Board.decodeBoard(storedLvl);
            for (int x = 0; x < newboard.length; x++) {
                for (int y = 0; y < newboard.length; y++) {
                    if (newboard[x][y] != null) {
                        if (storedBoard[x][y] != null && newboard[x][y].getToonType().toString().equalsIgnoreCase(storedBoard[x][y].getToonType().toString())) {
                            same++;
                        }
                        pieceCount++;
                    }
                    if (storedBoard[x][y] != null) {
                        if (newboard[x][y] != null && newboard[x][y].getToonType().toString().equalsIgnoreCase(storedBoard[x][y].getToonType().toString())) {
                            same++;
                        }
                        pieceCount++;
                    }
                }
            }
            if (((same / pieceCount) * 100) > maxSameness) {
                maxSameness = ((same / pieceCount) * 100);
            }
        }
        return (int) maxSameness;
    }

    /**
     * Builds a size x size board and places the RANDOM_BOARD counts on random empty squares: walls
     * first, then treasures, then each piece kind evil before good. The placement order fixes
     * which random draws each piece uses, so reordering it changes every seeded board. The total
     * count must not exceed size*size, or getAailablePosition never returns.
     */
    public static Piece[][] createRandomBoard(int size) {
        int[] dimensions = new int[]{size, size};
        Piece[][] board = (Piece[][]) Array.newInstance(Piece.class, dimensions);
        addWall(board, RANDOM_BOARD.walls);

        addFlag(board, Board.EVIL, RANDOM_BOARD.evilFlag);
        addFlag(board, Board.GOOD, RANDOM_BOARD.goodFlag);

        // The evil counts have their own field names but use the same piece classes as the
        // matching good counts.
        addPegasus(board, Board.EVIL, RANDOM_BOARD.evilManticore);
        addPegasus(board, Board.GOOD, RANDOM_BOARD.goodPegasus);

        addDragon(board, Board.EVIL, RANDOM_BOARD.evilDragon);
        addDragon(board, Board.GOOD, RANDOM_BOARD.goodDragon);

        addPawn(board, Board.EVIL, RANDOM_BOARD.evilTroll);
        addPawn(board, Board.GOOD, RANDOM_BOARD.goodElf);

        addGolem(board, Board.EVIL, RANDOM_BOARD.evilGolem);
        addGolem(board, Board.GOOD, RANDOM_BOARD.goodGolem);

        addUnicorn(board, Board.EVIL, RANDOM_BOARD.evilMinotaur);
        addUnicorn(board, Board.GOOD, RANDOM_BOARD.goodUnicorn);

        addGiant(board, Board.EVIL, RANDOM_BOARD.evilGiant);
        addGiant(board, Board.GOOD, RANDOM_BOARD.goodGiant);
        return board;

    }

    /**
     * Keeps generating until numberOfLevels boards pass vs; each attempt draws new counts with
     * setUpScene and uses the next levelSeed. There is no attempt limit, so bounds that never
     * produce an acceptable board keep this looping.
     */
    private static List<VersusResults> createLevel(int numberOfLevels, List<Integer> lowerBounds, List<Integer> upperBounds, int skillLevel) throws Exception {
        List<VersusResults> versusResultsList = new ArrayList<VersusResults>();
        do {
            setUpScene(lowerBounds, upperBounds);
            VersusResults versusResults = vs(levelSeed++, skillLevel);
            if (versusResults != null) {
                versusResultsList.add(versusResults);
                System.out.println(versusResults);
            }
        } while (versusResultsList.size() < numberOfLevels);
        return versusResultsList;
    }

    private static void debugOut(String text) {
        if (debugOn) {
            System.out.println(text);
        }
    }

    /**
     * Builds the board for seed and accepts it only if several checks pass. No piece other than
     * walls, treasures and giants may reach an opposing treasure in one move. The board must be at
     * most 50% alike any used level, and each such piece needs a route when other pieces are
     * ignored. Good must win by treasure capture within 13 turns, and no later than minDificullity
     * turns. No move may repeat more than four times, and canBeatWipeOut must finish without a
     * missing move. Any failed check returns null.
     */
    public static VersusResults vs(int seed, int skillLevel) throws Exception {

        // Reseeds the global generator, so the same seed always gives the same counts placement on
        // the board.
        MathUtils.random = new Random(seed);
        Piece[][] originalBoard = createRandomBoard(5);
        // testBoard is used for the route checks and wipeBoard keeps the start position for the
        // wipe-out playout, because originalBoard is changed by the moves below.
        Piece[][] testBoard =  Board.clone(originalBoard);
        Piece[][] wipeBoard =  Board.clone(originalBoard);
        boolean playerCanWin;
        VersusResults versusResults;
        for (int x = 0; x < testBoard.length; x++) {
            for (int y = 0; y < testBoard.length; y++) {
                Piece piece = testBoard[x][y];
                if (piece != null && !(piece instanceof WallPiece) && !(piece instanceof TreasurePiece)
                        && !(piece instanceof GiantPiece)) {
                    Piece startPiece = testBoard[x][y];
                    // stepCount stays 0 only when expandLee finds the opposing treasure in the
                    // very first ring, which means the piece can take it in one move; such boards
                    // are rejected.
                    getFirstStepInShortestPath(Board.clone(testBoard), startPiece, false);
                    if (stepCount == 0) {
                        return null;
                    }
                }
            }
        }
        int result = sameness(Board.encodeBoard64(originalBoard));
        // Candidates more than 50% alike an accepted level are rejected; exactly 50 passes.
        if (result <= 50) {
            for (int x = 0; x < testBoard.length; x++) {
                for (int y = 0; y < testBoard.length; y++) {
                    Piece piece = testBoard[x][y];
                    if (piece != null && !(piece instanceof WallPiece) && !(piece instanceof TreasurePiece)
                            && !(piece instanceof GiantPiece)) {
                        Piece startPiece = testBoard[x][y];
                        // This search ignores other pieces, so it asks only whether walls and
                        // treasures leave a route open.
                        if (!hasClearPath(testBoard, startPiece)) {
                            return null;
                        }
                    }
                }
            }

            versusResults = new VersusResults();
            versusResults.textCode = Board.encodeBoard64(originalBoard);
            playerCanWin = false;
            int turns = 0;
            List<ToonAction> moves = new ArrayList<ToonAction>();
            ToonAction goodMove;
            do {
                turns++;
                debugOut("\nSTART GOOD TURN\n");
                MinMaxAlphaBataPruning minMaxGood = new MinMaxAlphaBataPruning(originalBoard, true, false);
                goodMove = minMaxGood.minimax(skillLevel, true);
                if (goodMove == null) {
                    debugOut(toTextCode(originalBoard));
                    return null;
                }
                if (goodMove.getBoard() == null) {
                    debugOut(Board.encodeBoard64(originalBoard));
                    return null;
                }
                moves.add(goodMove);
                goodMove.performMove();
                debugOut("Good Move:" + goodMove);

                // Checked with treasure rules only; any ending other than evil losing its treasure
                // stops play without a good win, so the board is later rejected.
                GameOver gameOver = MinMaxAlphaBataPruning.isGameOver(originalBoard, false);


                if (gameOver != GameOver.PLAYING) {
                    if (gameOver == GameOver.EVIL_LOSES_FLAG) {
                        debugOut("Good Wins");
                        playerCanWin = true;
                        versusResults.gameOver = gameOver;
                    }
                    break;
                }

                debugOut("\nSTART EVIL TURN\n");
                MinMaxAlphaBataPruning minMaxEvil = new MinMaxAlphaBataPruning(originalBoard, false, false);
                ToonAction evilMove = minMaxEvil.minimax(skillLevel, false);
                if (evilMove == null) {
                    return null;
                }
                if (evilMove.getBoard() == null) {
                    return null;
                }
                moves.add(evilMove);
                evilMove.performMove();
            }
            while (MinMaxAlphaBataPruning.isGameOver(originalBoard, false) == GameOver.PLAYING && turns < 13);

            // A key's first occurrence stores 0, so a stored count of 4 means five identical
            // moves, and only counts above 3 reject the board.
            Map<String, Integer> sameMoveCount = new HashMap<String, Integer>();
            for (ToonAction toonAction : moves) {
                String moveKey = "" + toonAction.startX + "~" + toonAction.startY + "~" + toonAction.destX + "~" + toonAction.destY + "~" + toonAction.rotating;
                if (!sameMoveCount.containsKey(moveKey)) {
                    sameMoveCount.put(moveKey, new Integer(0));
                } else {
                    Integer count = sameMoveCount.get(moveKey);
                    count++;
                    sameMoveCount.put(moveKey, count);
                }
            }
            boolean tooManyRepeatMoves = false;
            for (Integer count : sameMoveCount.values()) {
                if (count > 3) {
                    tooManyRepeatMoves = true;
                }
            }
            // turns counts good moves, so with minDificullity set to 6 the winning capture must
            // come on good's sixth move or later.
            if (tooManyRepeatMoves || !playerCanWin || turns >= 50 || versusResults.gameOver != GameOver.EVIL_LOSES_FLAG || turns < RANDOM_BOARD.minDificullity) {
                versusResults = null;
            } else {
                // The wipe-out playout starts from the untouched copy and writes its turn count
                // into versusResults.turnsTa.
                if (canBeatWipeOut(wipeBoard, skillLevel, versusResults) != null) {
                    versusResults.winningMove = goodMove;
                    versusResults.turnsGem = turns;
                    versusResults.seed = seed;
                } else {
                    versusResults = null;
                }
            }
        } else {
            return null;
        }
        if (versusResults != null) {
            usedLevels.add(versusResults.textCode);
        }
        return versusResults;
    }

    /**
     * Plays a clone of the start position for at most 16 good turns, with good searching for the
     * wipe-out win and evil searching under treasure rules. It returns the same versusResults with
     * turnsTa set to the number of good turns played, or null if either side has no move. The
     * count is stored whether play ended with good's win, with evil's win or at the turn limit.
     */
    static VersusResults canBeatWipeOut(Piece[][] originalBoard, int skillLevel, VersusResults versusResults) {
        Piece[][] board = Board.clone(originalBoard);
        int turns = 0;
        do {
            MinMaxAlphaBataPruning minMaxGood = new MinMaxAlphaBataPruning(board, true, true);
            minMaxGood.isWipeWin = true;
            ToonAction goodMove = minMaxGood.minimax(skillLevel, true);
            turns++;
            if (goodMove == null) {
                debugOut(toTextCode(originalBoard));
                return null;
            }
            if (goodMove.getBoard() == null) {
                debugOut(Board.encodeBoard64(originalBoard));
                return null;
            }
            goodMove.performMove();

            GameOver gameOver = MinMaxAlphaBataPruning.isGameOver(board, true);
            if (gameOver != GameOver.PLAYING) {
                if (gameOver == GameOver.EVIL_LOSES_PIECES) {
                }
                break;

            }

            MinMaxAlphaBataPruning minMaxEvil = new MinMaxAlphaBataPruning(board, false, false);
            ToonAction evilMove = minMaxEvil.minimax(skillLevel, false);
            if (evilMove == null) {
                return null;
            }
            if (evilMove.getBoard() == null) {
                return null;
            }
            evilMove.performMove();

            gameOver = MinMaxAlphaBataPruning.isGameOver(board, false);
            if (gameOver != GameOver.PLAYING) {
                debugOut("Evil Wins");
                break;
            }
        } while (turns < 16);
        versusResults.turnsTa = turns;
        return versusResults;
    }

    /**
     * Each wall gets a random final constructor value from 0 to 9, drawn after its square.
     */
    private static void addWall(Piece[][] board, int count) {
        for (int k = 0; k < count; k++) {
            Position position = getAailablePosition(board);
            board[position.x][position.y] = new WallPiece(position.x, position.y, Board.WALL, 0, MathUtils.random(0, 9));
        }
    }

    private static void addFlag(Piece[][] board, int side, int count) {
        for (int k = 0; k < count; k++) {
            Position position = getAailablePosition(board);
            board[position.x][position.y] = new TreasurePiece(position.x, position.y, side + Board.TREASURE, 0, MathUtils.random(0, 9));
        }
    }

    /**
     * Unicorns get a random final value of 0 or 1, while the other piece kinds below use 0.
     */
    private static void addUnicorn(Piece[][] board, int side, int count) {
        for (int k = 0; k < count; k++) {
            Position position = getAailablePosition(board);
            board[position.x][position.y] = new UnicornPiece(position.x, position.y, side + Board.UNICORN, 0, MathUtils.random(0, 1));
        }
    }

    private static void addDragon(Piece[][] board, int side, int count) {
        for (int k = 0; k < count; k++) {
            Position position = getAailablePosition(board);
            board[position.x][position.y] = new DragonPiece(position.x, position.y, side + Board.DRAGON, 0, 0);
        }
    }

    private static void addPawn(Piece[][] board, int side, int count) {
        for (int k = 0; k < count; k++) {
            Position position = getAailablePosition(board);
            board[position.x][position.y] = new ElfPiece(position.x, position.y, side + Board.ELF, 0, 0);
        }
    }

    private static void addGolem(Piece[][] board, int side, int count) {
        for (int k = 0; k < count; k++) {
            Position position = getAailablePosition(board);
            board[position.x][position.y] = new GolemPiece(position.x, position.y, side + Board.GOLEM, 0, 0);
        }
    }

    private static void addPegasus(Piece[][] board, int side, int count) {
        for (int k = 0; k < count; k++) {
            Position position = getAailablePosition(board);
            board[position.x][position.y] = new PegasusPiece(position.x, position.y, side + Board.PEGASUS, 0, 0);
        }
    }

    private static void addGiant(Piece[][] board, int side, int count) {
        for (int k = 0; k < count; k++) {
            Position position = getAailablePosition(board);
            board[position.x][position.y] = new GiantPiece(position.x, position.y, side + Board.GIANT, 0, 0);
        }
    }

    /**
     * Retries random squares until it finds an empty one, with no attempt limit. Each try draws
     * two numbers from MathUtils.random, so hitting occupied squares shifts every later seeded
     * draw.
     */
    private static Position getAailablePosition(Piece[][] board) {
        Position position = null;
        do {
            int x = MathUtils.random(0, board.length-1);
            int y = MathUtils.random(0, board.length-1);
            if (board[x][y] == null) {
                position = new Position(x, y);
            }
        } while (position == null);
        return position;
    }

    /**
     * Joins each piece's state bytes, read as UTF-8, going through x in the outer loop and y in
     * the inner one; empty squares add nothing.
     */
    public static String toTextCode(Piece[][] board) {

        StringBuilder textCode = new StringBuilder();
        for (int x = 0; x < board.length; x++) {
            for (int y = 0; y < board.length; y++) {
                Piece piece = board[x][y];
                if (piece != null) {
                    try {
                        textCode.append(new String(piece.getState(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return textCode.toString();
    }


    /**
     * Walks the board in the same order as toTextCode, but prints each state as a bracketed list
     * of byte values.
     */
    public static String printBoard(Piece[][] board) {
        StringBuilder toons = new StringBuilder();
        for (int x = 0; x < board.length; x++) {
            for (int y = 0; y < board.length; y++) {
                if (board[x][y] != null) {
                    toons.append(Arrays.toString(board[x][y].getState()));
                }
            }
        }
        return toons.toString();
    }

    /**
     * Hands each piece back to PoolManager; the array still refers to the freed pieces afterwards.
     */
    public static void freeBoard(Piece[][] original) {
        if (original != null) {
            for (int x = 0; x < original.length; x++) {
                for (int y = 0; y < original.length; y++) {
                    if (original[x][y] != null) {
                        PoolManager.free(original[x][y]);
                    }
                }
            }
        }
    }

    /**
     * Runs the wave on copies of the board and piece, with other pieces blocking, then traces back
     * to the square one move from the start on a shortest route. It returns null when no opposing
     * treasure can be reached. It also leaves stepCount and clearPath set, and vs reads them.
     */
    public static Position getFirstStepInShortestPath(Piece[][] board, Piece startPiece, boolean isWipeWin) {
        clearPath = false;
        Position firstStep = null;
        Piece[][] cloneBoard = Board.clone(board);

        Piece clonePiece = startPiece.clone();
        String[][] lee = processLee(clonePiece, cloneBoard, false);
        if (clearPath) {
            firstStep = backtrackFirstStep(clonePiece, lee, board);
        }

        return firstStep;
    }
    /**
     * Works like getFirstStepInShortestPath, except that other pieces are ignored and only walls
     * and treasures block.
     */
    public static Position getFirstStepInShortestPathIgnoreToons(Piece[][] board, Piece startPiece) {
        clearPath = false;
        Position firstStep = null;
        Piece[][] cloneBoard = Board.clone(board);

        Piece clonePiece = startPiece.clone();
        String[][] lee = processLee(clonePiece, cloneBoard, true);
        if (clearPath) {
            firstStep = backtrackFirstStep(clonePiece, lee, board);
        }

        return firstStep;
    }

    /**
     * Tests reachability with only walls and treasures blocking. Unlike the first-step methods, it
     * passes startPiece uncopied, so the search changes that piece's stored x and y.
     */
    public static boolean hasClearPath(Piece[][] board, Piece startPiece) {
        Piece[][] clone = Board.clone(board);
        processLee(startPiece, clone, true);

        return clearPath;
    }

    /**
     * Builds the Lee grid, in which '-' is open, 'X' blocked, 'T' an opposing treasure and '0' the
     * start, then runs expandLee ring by ring until it finds a treasure or can label nothing new.
     * The grid is always 5x5, matching the boards vs builds, so a larger board would index past
     * it.
     */
    public static String[][] processLee(Piece startPiece, Piece[][] clone, boolean ignoreToons) {

        int[] sizes = new int[]{5, 5};
        String[][] lee = (String[][]) Array.newInstance(String.class, sizes);
        for (int x = 0; x < lee.length; x++) {
            for (int y = 0; y < lee.length; y++) {
                lee[x][y] = "-";
            }
        }
        for (int x = 0; x < clone.length; x++) {
            for (int y = 0; y < clone.length; y++) {
                Piece piece = clone[x][y];
                if (piece != null) {
                    // The piece's own treasure stays an obstacle while the opposing one is the
                    // target, so the same search works for pieces of either side.
                    if (piece instanceof TreasurePiece && piece.getOwner() != startPiece.getOwner()) {
                        lee[x][y] = "T";
                    } else if (piece instanceof WallPiece || piece instanceof TreasurePiece || !ignoreToons) {
                        if (piece instanceof WallPiece && startPiece instanceof GiantPiece) {
                            clone[x][y] = null; // Giants can run through walls
                        } else {
                            lee[x][y] = "X";
                        }
                    } else {
                        // With ignoreToons set, other pieces are also removed from the clone, so
                        // validActions does not stop at them.
                        clone[x][y] = null;
                    }
                }
            }
        }


        // Written after the scan because the start piece's own square was marked or cleared like
        // any other piece.
        lee[startPiece.getX()][startPiece.getY()] = "0";
        stepCount = 0;
        clearPath = false;
        while (expandLee(startPiece, lee, clone)) {
        }

        return lee;
    }

    /**
     * Prints the grid with y increasing upward, so the first printed row is the highest y.
     */
    public static void printoutLee(String[][] lee) {
        for (int y = lee.length - 1; y >= 0; y--) {
            for (int x = 0; x < lee.length; x++) {
                System.out.print(lee[x][y]);
            }
            System.out.println();
        }
    }

    /**
     * Walks from the first 'T' found back toward the start, stepping each time to a move target
     * labelled nextStep, from stepCount down to 1. Example: with stepCount 3 it visits cells
     * labelled 3, 2 and 1 and returns the 1; with stepCount 0 it returns the treasure square
     * itself. It must follow a search that set clearPath, since without a 'T' startPos stays null.
     */
    public static Position backtrackFirstStep(Piece startPiece, String[][] lee, Piece[][] board) {
        Piece[][] cloneBoard = Board.clone(board);
        Position startPos = null;
        for (int x = 0; x < lee.length; x++) {
            for (int y = 0; y < lee.length; y++) {
                // Only walls stay on the copy, so the traced moves are blocked by walls alone and
                // the labels do the rest.
                if (!(cloneBoard[x][y] instanceof WallPiece)) {
                    cloneBoard[x][y] = null;
                }
                if (startPos == null && lee[x][y].equals("T")) {
                    startPos = new Position(x, y);
                }
            }
        }
        for (int nextStep = stepCount; nextStep > 0; nextStep--) {
            startPiece.setX(startPos.x);
            startPiece.setY(startPos.y);
            cloneBoard[startPos.x][startPos.y] = startPiece;
            List<ToonAction> toonActions = startPiece.validActions(cloneBoard, startPos.x, startPos.y);
            // A unicorn's moves depend on its diagonal flag; flipping the flag and adding the
            // second set of actions covers both move patterns, and the flag ends flipped once for
            // each step.
            if (startPiece instanceof UnicornPiece) {
                UnicornPiece unicornPiece = (UnicornPiece)startPiece;
                unicornPiece.setDiagonal(!unicornPiece.isDiagonal());
                toonActions.addAll(unicornPiece.validActions(cloneBoard, startPos.x, startPos.y));
            }
            for (ToonAction toonAction : toonActions) {
                if (toonAction.isMove() && lee[toonAction.destX][toonAction.destY].equals(String.valueOf(nextStep))) {
                    startPos = new Position(toonAction.destX, toonAction.destY);
                    break;
                }
            }
        }
        return startPos;

    }

    /**
     * Gives label stepCount+1 to every open square one move away from a square labelled stepCount,
     * then advances stepCount. A move onto 'T' sets clearPath and returns false at once without
     * advancing. Example: the start is 0, ring 0 labels its neighbours 1, ring 1 labels 2, and a
     * move from a 2 onto T leaves stepCount at 2.
     */
    private static boolean expandLee(Piece startPiece, String[][] lee, Piece[][] board) {
        boolean expanded = false;
        for (int x = 0; x < lee.length; x++) {
            for (int y = 0; y < lee.length; y++) {
                if (lee[x][y].equals(String.valueOf(stepCount))) {
                    startPiece.setX(x);
                    startPiece.setY(y);
                    // The piece is placed on each frontier square so validActions computes its
                    // moves from there.
                    board[x][y] = startPiece;
                    List<ToonAction> toonActions = startPiece.validActions(board, x, y);
                    if (startPiece instanceof UnicornPiece) {
                        UnicornPiece unicornPiece = (UnicornPiece)startPiece;
                        unicornPiece.setDiagonal(!unicornPiece.isDiagonal());
                        toonActions.addAll(unicornPiece.validActions(board, x, y));
                    }
                    for (ToonAction toonAction : toonActions) {
                        if (toonAction.isMove() && lee[toonAction.destX][toonAction.destY].equals("-")) {
                            expanded = true;
                            lee[toonAction.destX][toonAction.destY] = String.valueOf(stepCount + 1);
                        }
                        //stop just before treasure - otherwise other options are overwritten
                        if (toonAction.isMove() && lee[toonAction.destX][toonAction.destY].equals("T")) {
                            clearPath = true;
                            return false;
                        }
                    }
                }
            }
        }
        stepCount++;
        return expanded;
    }

    /**
     * Joins the piece's text name and the start and destination coordinates with '~'.
     */
    public static String moveKey(Piece piece, int startX, int startY, int destX, int destY) {
        return "" + piece.getTextName() + "~" + startX + "~" + startY + "~" + destX + "~" + destY;
    }


    /**
     * Draws each count uniformly within its inclusive bounds. The lists must hold at least 13
     * entries in this order: walls, then good dragon, elf, unicorn, pegasus, giant and golem, then
     * evil dragon, troll, minotaur, manticore, giant and golem. It redraws everything until each
     * side's total from the RANDOM_BOARD getters is between 2 and 6.
     */
    private static void setUpScene(List<Integer> lower, List<Integer> upper) {
        do {
            int index = 0;
            // Arguments are evaluated left to right, so lower.get(index) is read before index++
            // runs and both bounds use the same entry.
            RANDOM_BOARD.walls = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.goodDragon = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.goodElf = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.goodUnicorn = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.goodPegasus = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.goodGiant = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.goodGolem = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.evilDragon = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.evilTroll = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.evilMinotaur = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.evilManticore = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.evilGiant = MathUtils.random(lower.get(index), upper.get(index++));
            RANDOM_BOARD.evilGolem = MathUtils.random(lower.get(index), upper.get(index++));

            RANDOM_BOARD.minDificullity = 6;
        } while (RANDOM_BOARD.getTotalEvilDragzles() < 2 || RANDOM_BOARD.getTotalGoodlDragzles() < 2 ||
                RANDOM_BOARD.getTotalEvilDragzles() > 6 || RANDOM_BOARD.getTotalGoodlDragzles() > 6);
    }

    /**
     * Reads the skill's template file, fills every scene with 40 generated boards built from its
     * piece bounds, and writes the result over the skill's story file without renumbering levels.
     * usedLevels is not cleared here, so boards accepted by an earlier call in the same run still
     * count in sameness.
     */
    static void createStory(int skillLevel) throws Exception {
        levelSeed = 0;
        // Writes JSON in JavaScript output style, with long values quoted.
        Json json = new Json(JsonWriter.OutputType.javascript);
        json.setQuoteLongValues(true);
        byte[] encoded = Files.readAllBytes(Paths.get("C:/LibGDX/mess/android/assets/data/" + skillLevel + "_beginning_template.json"));
        String contentsJson = new String(encoded, "UTF-8");
        Story story = json.fromJson(Story.class, contentsJson);
        for (Act act : story.getAct()) {
            for (Scene scene : act.getScene()) {
                System.out.println(scene.getTitle());
                addLevels(scene, 40, scene.getPiecesLower(), scene.getPiecesUpper(), skillLevel);
            }
        }
        System.out.println("Completed");

        String jsonStory = json.prettyPrint(story);

        try {
            PrintWriter out = new PrintWriter("C:/LibGDX/mess/android/assets/data/" + skillLevel + "_beginning.json");
            out.print(jsonStory);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each accepted result into a stored board holding its encoded code, gem turns and wipe
     * turns, appended after the scene's existing boards.
     */
    private static void addLevels(Scene scene, int number, List<Integer> lowerBounds, List<Integer> upperBounds, int skillLevel) throws Exception {
        List<VersusResults> versusResults = createLevel(number, lowerBounds, upperBounds, skillLevel);
        for (VersusResults versusResult : versusResults) {
            com.solsaro.mess.persistence.Board board = new com.solsaro.mess.persistence.Board(versusResult.textCode);
            board.setGemScore(versusResult.turnsGem);
            board.setTaScore(versusResult.turnsTa);
            scene.getBoard().add(board);
        }
    }

    /**
     * Mutable grid coordinate pair, printed as "(x, y)".
     */
    public static class Position {
        public int x;
        public int y;

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "("+x+", "+y+")";
        }
    }
}
