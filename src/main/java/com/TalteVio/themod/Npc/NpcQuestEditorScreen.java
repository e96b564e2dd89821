/*
 * A Minecraft client screen that edits the quest list of an NPC draft and then returns to the
 * parent NPC editor. init lays out a panel sized to the window and builds four widget groups;
 * loadQuest then copies the selected quest into the boxes, buttons and three working lists.
 * Conditions, objectives and rewards repeat one pattern: an index into a working list (-1 when
 * empty), a load that fills the boxes from the entry, a capture that writes the boxes back, and
 * add/remove/select. Scroll offsets are kept per page and applied by moving widgets from their
 * recorded layout Y. Leaving the screen captures the quest and makes sure each quest has a
 * dialogue that starts it.
 */
package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Profile.RpgGuiTheme;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Quest editor for an NPC draft, split into three pages. Each page's widgets live in their own
 * list, with their layout Y recorded so scrolling can move them. Field edits stay in the widgets
 * and the working lists until captureQuest writes a new NpcQuest into draft.quests. Capturing
 * happens on quest switch, quest add, page switch, resize and close.
 */
public class NpcQuestEditorScreen extends Screen {
    /**
     * Upper bounds for the panel, which otherwise fills the window less a 10px margin on each
     * side. With an 800x600 window the panel is 650x560: width 780 is capped at 650, and height
     * 580 at 560.
     */
    private static final int MAX_WIDTH = 650;
    private static final int MAX_HEIGHT = 560;
    /**
     * Height of every button and text box. It also enters the content height sums below.
     */
    private static final int WIDGET_HEIGHT = 22;
    private static final int MUTED = RpgGuiTheme.MUTED_TEXT;

    private final NpcEditorScreen parent;
    private final NpcEditorDraft draft;
    /**
     * Widgets of each group, kept apart so updateVisibility can show and scroll one page at a
     * time. Conditions have their own group but are shown on the BASE page.
     */
    private final List<AbstractWidget> baseWidgets = new ArrayList<>();
    private final List<AbstractWidget> conditionWidgets = new ArrayList<>();
    private final List<AbstractWidget> objectiveWidgets = new ArrayList<>();
    private final List<AbstractWidget> rewardWidgets = new ArrayList<>();
    /**
     * Identity maps keyed by the widget object, holding the Y each widget had when it was built.
     * applyScroll always starts from these values, so repeated scrolling never adds up.
     */
    private final Map<AbstractWidget, Integer> baseY = new IdentityHashMap<>();
    private final Map<AbstractWidget, Integer> conditionY = new IdentityHashMap<>();
    private final Map<AbstractWidget, Integer> objectiveY = new IdentityHashMap<>();
    private final Map<AbstractWidget, Integer> rewardY = new IdentityHashMap<>();

    private Page page = Page.BASE;
    /**
     * Index into draft.quests, or -1 when the draft has no quest. Every quest-level action checks
     * it through currentQuest.
     */
    private int questIndex = -1;
    /**
     * Each index points into the matching working list below, and is -1 when that list is empty.
     * updateNavigation derives the arrow and remove states from them.
     */
    private int conditionIndex = -1;
    private int objectiveIndex = -1;
    private int rewardIndex = -1;
    /**
     * Layout values, all recomputed on each init from the window size.
     */
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int contentLeft;
    private int contentTop;
    private int contentWidth;
    private int columnWidth;
    private int rightX;
    private int viewportBottom;
    /**
     * Scroll offsets in pixels, one per page. baseScroll also moves the condition widgets, because
     * they share the BASE page.
     */
    private int baseScroll;
    private int objectiveScroll;
    private int rewardScroll;
    /**
     * Content heights in pixels, set when each page's widgets are built. maxScroll and the
     * scrollbar read them.
     */
    private int baseContentHeight;
    private int objectiveContentHeight;
    private int rewardContentHeight;

    private Button baseTab;
    private Button objectivesTab;
    private Button rewardsTab;

    private Button previousQuestButton;
    private Button nextQuestButton;
    private Button removeQuestButton;
    private EditBox questIdBox;
    private EditBox questNameBox;
    private EditBox questDescriptionBox;
    private EditBox questCooldownBox;
    private EditBox questTimeLimitBox;
    private Button questStatusButton;
    private Button questGlobalButton;
    private Button questRepeatableButton;
    /**
     * Working copies of the selected quest's status and two flags. The buttons change these, and
     * captureQuest reads them back.
     */
    private NpcQuestStatus questStatus = NpcQuestStatus.AVAILABLE;
    private boolean questGlobal;
    private boolean questRepeatable;

    /**
     * Working copies of the selected quest's lists. Add, remove and select change only these
     * lists; captureQuest wraps each in a new ArrayList, so later edits here do not reach the
     * stored quest.
     */
    private final List<DialogueCondition> conditions = new ArrayList<>();
    private final List<NpcQuestObjective> objectives = new ArrayList<>();
    private final List<NpcQuestReward> rewards = new ArrayList<>();
    private Button conditionTypeButton;
    private Button previousConditionButton;
    private Button nextConditionButton;
    private Button removeConditionButton;
    private EditBox conditionValueBox;
    private EditBox conditionAmountBox;
    /**
     * Type of the selected entry in each list. The cycle buttons change it and the capture methods
     * store it.
     */
    private DialogueConditionType conditionType = DialogueConditionType.NONE;

    private Button objectiveTypeButton;
    private Button previousObjectiveButton;
    private Button nextObjectiveButton;
    private Button removeObjectiveButton;
    private EditBox objectiveTargetBox;
    private EditBox objectiveCountBox;
    private NpcQuestObjectiveType objectiveType = NpcQuestObjectiveType.KILL;

    private Button rewardTypeButton;
    private Button previousRewardButton;
    private Button nextRewardButton;
    private Button removeRewardButton;
    private EditBox rewardTargetBox;
    private EditBox rewardAmountBox;
    private NpcQuestRewardType rewardType = NpcQuestRewardType.XP;

    public NpcQuestEditorScreen(NpcEditorScreen parent, NpcEditorDraft draft) {
        super(Component.literal("Editor de quests do NPC"));
        this.parent = parent;
        this.draft = draft;
        // Selecting the first quest here lets the first init load it. With no quests the screen
        // opens on the empty placeholder.
        if (!draft.quests.isEmpty()) questIndex = 0;
    }

    @Override
    protected void init() {
        // init can run more than once, for example on resize. The quest on screen is captured
        // first, because loadQuest below refills every field from the draft; the first init has
        // nothing to capture. Clearing the lists stops widgets from an earlier layout from being
        // scrolled or toggled again. The scroll offsets are not reset.
        captureQuest();
        baseWidgets.clear(); conditionWidgets.clear(); objectiveWidgets.clear(); rewardWidgets.clear();
        baseY.clear(); conditionY.clear(); objectiveY.clear(); rewardY.clear();
        // The panel is at least 1px in each direction, so a tiny window still gives positive
        // sizes. Example: a 500px wide window gives a 480px panel.
        panelWidth = Math.min(MAX_WIDTH, Math.max(1, width - 20));
        panelHeight = Math.min(MAX_HEIGHT, Math.max(1, height - 20));
        left = (width - panelWidth) / 2; top = (height - panelHeight) / 2;
        // contentTop leaves room above for the frame title and for the tab row at top + 31.
        // viewportBottom stops 42px above the panel bottom, above the save button at panelHeight -
        // 30. With a 560px panel the viewport is 518 - 66 = 452px tall.
        contentLeft = left + 16; contentTop = top + 66; contentWidth = Math.max(1, panelWidth - 32);
        columnWidth = Math.max(1, (contentWidth - 10) / 2); rightX = contentLeft + columnWidth + 10;
        viewportBottom = top + panelHeight - 42;

        // Three tabs with two 6px gaps fill the content width. Example: contentWidth 618 gives
        // tabs 202px wide, at offsets 0, 208 and 416.
        int tabWidth = Math.max(1, (contentWidth - 12) / 3);
        int tabY = top + 31;
        baseTab = addRenderableWidget(Button.builder(Component.literal("Quest"), b -> switchPage(Page.BASE)).bounds(contentLeft, tabY, tabWidth, WIDGET_HEIGHT).build());
        objectivesTab = addRenderableWidget(Button.builder(Component.literal("Objetivos"), b -> switchPage(Page.OBJECTIVES)).bounds(contentLeft + tabWidth + 6, tabY, tabWidth, WIDGET_HEIGHT).build());
        rewardsTab = addRenderableWidget(Button.builder(Component.literal("Recompensas"), b -> switchPage(Page.REWARDS)).bounds(contentLeft + (tabWidth + 6) * 2, tabY, tabWidth, WIDGET_HEIGHT).build());

        // The widgets must exist before loadQuest fills them. The save button joins no page group,
        // so scrolling never moves or hides it.
        createBaseWidgets(); createConditionWidgets(); createObjectiveWidgets(); createRewardWidgets();
        addRenderableWidget(Button.builder(Component.literal("Salvar e voltar"), b -> closeToParent()).bounds(width / 2 - 70, top + panelHeight - 30, 140, WIDGET_HEIGHT).build());
        loadQuest(); updateVisibility();
    }

    private void createBaseWidgets() {
        // Rows step down 44 or 42px from contentTop, to 0, 44, 88, 132, 174 and 216. nav is the
        // width of each arrow button.
        int y = contentTop; int nav = 42;
        previousQuestButton = addBase(Button.builder(Component.literal("<"), b -> selectQuest(questIndex - 1)).bounds(contentLeft, y, nav, WIDGET_HEIGHT).build());
        nextQuestButton = addBase(Button.builder(Component.literal(">"), b -> selectQuest(questIndex + 1)).bounds(contentLeft + nav + 4, y, nav, WIDGET_HEIGHT).build());
        // This button has no field. loadQuest finds it by its label text to keep it usable when
        // there is no quest, so a new label here must also be changed there.
        addBase(Button.builder(Component.literal("Nova quest"), b -> addQuest()).bounds(rightX, y, (columnWidth - 4) / 2, WIDGET_HEIGHT).build());
        removeQuestButton = addBase(Button.builder(Component.literal("Remover"), b -> removeQuest()).bounds(rightX + (columnWidth - 4) / 2 + 4, y, (columnWidth - 4) / 2, WIDGET_HEIGHT).build());
        y += 44;
        // The last argument of textBox is the maximum length in characters.
        questIdBox = addBase(textBox(contentLeft, y, columnWidth, 64, "ID da quest"));
        questNameBox = addBase(textBox(rightX, y, columnWidth, 96, "Nome"));
        y += 44;
        questDescriptionBox = addBase(textBox(contentLeft, y, contentWidth, 1024, "Descrição"));
        y += 44;
        // Each click moves the status one place forward in declaration order and wraps from the
        // last status back to the first.
        questStatusButton = addBase(Button.builder(statusLabel(), b -> { questStatus = nextEnum(questStatus, NpcQuestStatus.values()); b.setMessage(statusLabel()); }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        // Number boxes accept at most 7 digits, so any value is at most 9,999,999 and parse never
        // overflows an int.
        questCooldownBox = addBase(numberBox(rightX, y, columnWidth, 7, "Cooldown"));
        y += 42;
        questTimeLimitBox = addBase(numberBox(contentLeft, y, columnWidth, 7, "Tempo limite"));
        questTimeLimitBox.setHint(Component.literal("0 = sem limite, em segundos"));
        // These presets only write seconds into the box: "0" means no limit and "600" is 10 x 60
        // s. The value reaches the quest on the next capture.
        addBase(Button.builder(Component.literal("Sem limite"), b -> questTimeLimitBox.setValue("0")).bounds(rightX, y, (columnWidth - 4) / 2, WIDGET_HEIGHT).build());
        addBase(Button.builder(Component.literal("10 min"), b -> questTimeLimitBox.setValue("600")).bounds(rightX + (columnWidth - 4) / 2 + 4, y, (columnWidth - 4) / 2, WIDGET_HEIGHT).build());
        y += 42;
        // Each toggle flips the working flag and relabels itself. captureQuest stores the flag.
        questGlobalButton = addBase(Button.builder(toggleLabel("Quest global", questGlobal), b -> { questGlobal = !questGlobal; b.setMessage(toggleLabel("Quest global", questGlobal)); }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        questRepeatableButton = addBase(Button.builder(toggleLabel("Pode repetir", questRepeatable), b -> { questRepeatable = !questRepeatable; b.setMessage(toggleLabel("Pode repetir", questRepeatable)); }).bounds(rightX, y, columnWidth, WIDGET_HEIGHT).build());
    }

    private void createConditionWidgets() {
        // Conditions sit under the quest fields on the same BASE page, starting 258px below
        // contentTop under the toggle row that ends at 238, and scroll with baseScroll.
        int y = contentTop + 258; int nav = 42;
        previousConditionButton = addCondition(Button.builder(Component.literal("<"), b -> selectCondition(conditionIndex - 1)).bounds(contentLeft, y, nav, WIDGET_HEIGHT).build());
        nextConditionButton = addCondition(Button.builder(Component.literal(">"), b -> selectCondition(conditionIndex + 1)).bounds(contentLeft + nav + 4, y, nav, WIDGET_HEIGHT).build());
        // A new condition becomes the selected one. Nothing happens once NpcQuest.MAX_CONDITIONS
        // is reached.
        addCondition(Button.builder(Component.literal("Adicionar condição"), b -> addCondition()).bounds(rightX, y, (columnWidth - 4) / 2, WIDGET_HEIGHT).build());
        removeConditionButton = addCondition(Button.builder(Component.literal("Remover"), b -> removeCondition()).bounds(rightX + (columnWidth - 4) / 2 + 4, y, (columnWidth - 4) / 2, WIDGET_HEIGHT).build());
        y += 40;
        // This label shows the raw enum name, while the other type labels use displayName.
        conditionTypeButton = addCondition(Button.builder(conditionTypeLabel(), b -> { conditionType = nextEnum(conditionType, DialogueConditionType.values()); b.setMessage(conditionTypeLabel()); }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        conditionValueBox = addCondition(textBox(rightX, y, columnWidth, 256, "Valor da condição"));
        conditionValueBox.setHint(Component.literal("id da quest, item, flag ou diálogo"));
        y += 40;
        conditionAmountBox = addCondition(numberBox(contentLeft, y, columnWidth, 7, "Quantidade"));
        // baseContentHeight covers both base fields and conditions. The last row sits at
        // contentTop + 338, so the height is 338 + 22 + 12 = 372.
        baseContentHeight = y + WIDGET_HEIGHT - contentTop + 12;
    }

    private void createObjectiveWidgets() {
        // Rows: the arrows and the add button on the first row, remove 24px lower, then type at
        // +64, target at +104 and count at +144.
        int y = contentTop; int nav = 42;
        previousObjectiveButton = addObjective(Button.builder(Component.literal("<"), b -> selectObjective(objectiveIndex - 1)).bounds(contentLeft, y, nav, WIDGET_HEIGHT).build());
        nextObjectiveButton = addObjective(Button.builder(Component.literal(">"), b -> selectObjective(objectiveIndex + 1)).bounds(contentLeft + nav + 4, y, nav, WIDGET_HEIGHT).build());
        // The add button takes what is left of the left column after two arrows and two 4px gaps.
        // Example: columnWidth 304 gives 304 - 84 - 8 = 212.
        addObjective(Button.builder(Component.literal("Adicionar objetivo"), b -> addObjective()).bounds(contentLeft + nav * 2 + 8, y, Math.max(1, columnWidth - nav * 2 - 8), WIDGET_HEIGHT).build());
        removeObjectiveButton = addObjective(Button.builder(Component.literal("Remover"), b -> removeObjective()).bounds(contentLeft, y + 24, columnWidth, WIDGET_HEIGHT).build());
        y += 64;
        objectiveTypeButton = addObjective(Button.builder(objectiveTypeLabel(), b -> { objectiveType = nextEnum(objectiveType, NpcQuestObjectiveType.values()); b.setMessage(objectiveTypeLabel()); updateObjectiveTargetHint(); }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        y += 40;
        objectiveTargetBox = addObjective(textBox(contentLeft, y, columnWidth, 256, "Alvo"));
        updateObjectiveTargetHint();
        y += 40;
        objectiveCountBox = addObjective(numberBox(contentLeft, y, columnWidth, 7, "Quantidade"));

        // Four preset buttons in the right column, 28px apart, starting at contentTop + 58, so the
        // last one sits at +142.
        int presetY = contentTop + 58;
        addObjective(Button.builder(Component.literal("Matar 100 zombies"), b -> setObjectivePreset(NpcQuestObjectiveType.KILL, "minecraft:zombie", 100)).bounds(rightX, presetY, columnWidth, WIDGET_HEIGHT).build()); presetY += 28;
        addObjective(Button.builder(Component.literal("Coletar 10 maçãs"), b -> setObjectivePreset(NpcQuestObjectiveType.COLLECT, "minecraft:apple", 10)).bounds(rightX, presetY, columnWidth, WIDGET_HEIGHT).build()); presetY += 28;
        // draft.internalId is read when the button is clicked, so the preset uses the id the draft
        // has at that moment.
        addObjective(Button.builder(Component.literal("Falar com este NPC"), b -> setObjectivePreset(NpcQuestObjectiveType.TALK, draft.internalId, 1)).bounds(rightX, presetY, columnWidth, WIDGET_HEIGHT).build()); presetY += 28;
        // The location is also taken at click time, from the player's position then.
        addObjective(Button.builder(Component.literal("Chegar ao local atual"), b -> setObjectivePreset(NpcQuestObjectiveType.LOCATION, currentPlayerLocation(), 1)).bounds(rightX, presetY, columnWidth, WIDGET_HEIGHT).build());
        // The content height is the taller of the two columns. The fields end at 144 + 22 and the
        // presets at 142 + 22, so the height is 166 + 12 = 178.
        objectiveContentHeight = Math.max(y + WIDGET_HEIGHT, presetY + WIDGET_HEIGHT) - contentTop + 12;
    }

    private void createRewardWidgets() {
        int y = contentTop; int nav = 42;
        previousRewardButton = addReward(Button.builder(Component.literal("<"), b -> selectReward(rewardIndex - 1)).bounds(contentLeft, y, nav, WIDGET_HEIGHT).build());
        nextRewardButton = addReward(Button.builder(Component.literal(">"), b -> selectReward(rewardIndex + 1)).bounds(contentLeft + nav + 4, y, nav, WIDGET_HEIGHT).build());
        addReward(Button.builder(Component.literal("Adicionar recompensa"), b -> addReward()).bounds(contentLeft + nav * 2 + 8, y, Math.max(1, columnWidth - nav * 2 - 8), WIDGET_HEIGHT).build());
        removeRewardButton = addReward(Button.builder(Component.literal("Remover"), b -> removeReward()).bounds(contentLeft, y + 24, columnWidth, WIDGET_HEIGHT).build());
        y += 64;
        rewardTypeButton = addReward(Button.builder(rewardTypeLabel(), b -> { rewardType = nextEnum(rewardType, NpcQuestRewardType.values()); b.setMessage(rewardTypeLabel()); }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        y += 40;
        rewardTargetBox = addReward(textBox(contentLeft, y, columnWidth, 256, "Alvo"));
        rewardTargetBox.setHint(Component.literal("item, flag ou vazio para XP"));
        y += 40;
        rewardAmountBox = addReward(numberBox(contentLeft, y, columnWidth, 7, "Quantidade"));
        // The last row is at contentTop + 144, so the height is 144 + 22 + 12 = 178.
        rewardContentHeight = y + WIDGET_HEIGHT - contentTop + 12;
    }

    /**
     * Returns null for -1 or for any index outside the list, so every caller can treat "no quest"
     * the same way.
     */
    private NpcQuest currentQuest() { return questIndex >= 0 && questIndex < draft.quests.size() ? draft.quests.get(questIndex) : null; }

    private void loadQuest() {
        NpcQuest quest = currentQuest();
        boolean hasQuest = quest != null;
        // With no quest the fields show the defaults of a placeholder quest. That placeholder is
        // never stored, because captureQuest returns early when currentQuest is null.
        if (!hasQuest) quest = NpcQuest.empty("quest_1");
        questStatus = quest.status();
        questGlobal = quest.global();
        questRepeatable = quest.repeatable();
        conditions.clear(); conditions.addAll(quest.conditions());
        objectives.clear(); objectives.addAll(quest.objectives());
        rewards.clear(); rewards.addAll(quest.rewards());
        conditionIndex = conditions.isEmpty() ? -1 : 0;
        objectiveIndex = objectives.isEmpty() ? -1 : 0;
        rewardIndex = rewards.isEmpty() ? -1 : 0;
        // Skips the widget updates when the boxes have not been built yet.
        if (questIdBox != null) {
            questIdBox.setValue(quest.id()); questNameBox.setValue(quest.name());
            questDescriptionBox.setValue(quest.description());
            questCooldownBox.setValue(Integer.toString(quest.cooldownSeconds()));
            questTimeLimitBox.setValue(Integer.toString(quest.timeLimitSeconds()));
            questStatusButton.setMessage(statusLabel());
            questGlobalButton.setMessage(toggleLabel("Quest global", questGlobal));
            questRepeatableButton.setMessage(toggleLabel("Pode repetir", questRepeatable));
        }
        // With no quest every base widget is disabled except "Nova quest". The arrows are left out
        // because updateNavigation sets them from the index.
        for (AbstractWidget widget : baseWidgets) if (widget != previousQuestButton && widget != nextQuestButton) widget.active = hasQuest || widget.getMessage().getString().equals("Nova quest");
        removeQuestButton.active = hasQuest;
        // This order matters. updateVisibility sets every condition, objective and reward widget
        // to active or inactive as a group, and its final updateNavigation call then sets the
        // arrows and remove buttons again from the indices.
        loadCondition(); loadObjective(); loadReward(); updateNavigation(); updateVisibility();
    }

    private void captureQuest() {
        NpcQuest old = currentQuest();
        // With no quest, or before the boxes exist (as on the first init), there is nothing to
        // store.
        if (old == null || questIdBox == null) return;
        // The selected entries are written back first, so the edits in their boxes are in the
        // working lists before those lists are copied.
        captureCondition(); captureObjective(); captureReward();
        // Replaces the quest in place, keeping its position. A blank or unparsable cooldown or
        // time limit becomes 0. Example: an empty box makes parseInt throw, so parse returns 0.
        draft.quests.set(questIndex, new NpcQuest(questIdBox.getValue(), questNameBox.getValue(), questDescriptionBox.getValue(), questStatus, questGlobal, questRepeatable, parse(questCooldownBox.getValue(), 0), parse(questTimeLimitBox.getValue(), 0), new ArrayList<>(conditions), new ArrayList<>(objectives), new ArrayList<>(rewards)));
    }

    private void loadCondition() {
        // With no selected condition the boxes show DialogueCondition.NONE.
        DialogueCondition condition = conditionIndex >= 0 && conditionIndex < conditions.size() ? conditions.get(conditionIndex) : DialogueCondition.NONE;
        conditionType = condition.type();
        if (conditionValueBox != null) {
            conditionValueBox.setValue(condition.value()); conditionAmountBox.setValue(Integer.toString(condition.amount()));
            conditionTypeButton.setMessage(conditionTypeLabel());
        }
        updateNavigation();
    }

    private void captureCondition() {
        if (conditionIndex < 0 || conditionIndex >= conditions.size() || conditionValueBox == null) return;
        // A blank amount is stored as 1. The two trailing arguments are fixed and match the ones
        // addCondition uses.
        conditions.set(conditionIndex, new DialogueCondition(conditionType, conditionValueBox.getValue(), parse(conditionAmountBox.getValue(), 1), false, true));
    }

    /**
     * The selected condition is captured before the index moves to the new one, which starts as
     * QUEST_DONE with an empty value and amount 1.
     */
    private void addCondition() { captureCondition(); if (conditions.size() >= NpcQuest.MAX_CONDITIONS) return; conditions.add(new DialogueCondition(DialogueConditionType.QUEST_DONE, "", 1, false, true)); conditionIndex = conditions.size() - 1; loadCondition(); }
    /**
     * The removed entry is dropped without a capture, so edits in its boxes are discarded. The
     * index then moves to the new last entry if needed. Example: three conditions with index 2
     * removed gives index 1; removing the only one gives -1.
     */
    private void removeCondition() { if (conditionIndex < 0 || conditionIndex >= conditions.size()) return; conditions.remove(conditionIndex); conditionIndex = conditions.isEmpty() ? -1 : Math.min(conditionIndex, conditions.size() - 1); loadCondition(); }
    /**
     * Out-of-range and unchanged indices are ignored, so an arrow pressed at either end does
     * nothing.
     */
    private void selectCondition(int index) { if (index < 0 || index >= conditions.size() || index == conditionIndex) return; captureCondition(); conditionIndex = index; loadCondition(); }

    /**
     * The id comes from the count, moved up past any id already taken. With two quests, the new
     * one is "quest_3", or "quest_4" when "quest_3" exists. The current quest is captured first,
     * because loadQuest overwrites every field. A starter dialogue is added at once.
     */
    private void addQuest() { captureQuest(); int number = draft.quests.size() + 1; while (questIdTaken("quest_" + number)) number++; String id = "quest_" + number; draft.quests.add(NpcQuest.empty(id)); draft.questNpc = true; ensureStarterDialogue(id); questIndex = draft.quests.size() - 1; loadQuest(); }
    /**
     * No capture is needed because the quest is discarded. loadQuest then shows its neighbour, or
     * the placeholder when none is left. Any starter dialogue added for the removed quest stays in
     * draft.dialogues.
     */
    private void removeQuest() { if (currentQuest() == null) return; draft.quests.remove(questIndex); questIndex = draft.quests.isEmpty() ? -1 : Math.min(questIndex, draft.quests.size() - 1); loadQuest(); }
    /**
     * The match ignores case, so an existing "Quest_3" also blocks "quest_3".
     */
    private boolean questIdTaken(String id) { for (NpcQuest quest : draft.quests) if (quest.id().equalsIgnoreCase(id)) return true; return false; }
    /**
     * The quest on screen is stored before another is loaded over it.
     */
    private void selectQuest(int index) { if (index < 0 || index >= draft.quests.size() || index == questIndex) return; captureQuest(); questIndex = index; loadQuest(); }

    private void loadObjective() {
        // With no selected objective the boxes show a KILL objective with an empty target and
        // count 1.
        NpcQuestObjective objective = objectiveIndex >= 0 && objectiveIndex < objectives.size() ? objectives.get(objectiveIndex) : new NpcQuestObjective(NpcQuestObjectiveType.KILL, "", 1);
        objectiveType = objective.type();
        if (objectiveTargetBox != null) {
            objectiveTargetBox.setValue(objective.target()); objectiveCountBox.setValue(Integer.toString(objective.count()));
            objectiveTypeButton.setMessage(objectiveTypeLabel()); updateObjectiveTargetHint();
        }
        updateNavigation();
    }
    /**
     * A blank count is stored as 1.
     */
    private void captureObjective() { if (objectiveIndex < 0 || objectiveIndex >= objectives.size() || objectiveTargetBox == null) return; objectives.set(objectiveIndex, new NpcQuestObjective(objectiveType, objectiveTargetBox.getValue(), parse(objectiveCountBox.getValue(), 1))); }
    /**
     * Nothing is added once NpcQuest.MAX_OBJECTIVES is reached. A new objective starts as KILL
     * with an empty target and count 1.
     */
    private void addObjective() { captureObjective(); if (objectives.size() >= NpcQuest.MAX_OBJECTIVES) return; objectives.add(new NpcQuestObjective(NpcQuestObjectiveType.KILL, "", 1)); objectiveIndex = objectives.size() - 1; loadObjective(); }
    /**
     * A preset overwrites the selected objective and does not add one, except when the list is
     * empty. It writes the preset into the boxes, captures them into the list, and reloads so the
     * boxes, label and hint match the stored entry.
     */
    private void setObjectivePreset(NpcQuestObjectiveType type, String target, int count) {
        if (objectives.isEmpty()) addObjective();
        // Makes sure an entry is selected before the capture, which skips any index that is out of
        // range.
        if (objectiveIndex < 0 || objectiveIndex >= objectives.size()) objectiveIndex = 0;
        objectiveType = type;
        objectiveTargetBox.setValue(target == null ? "" : target);
        objectiveCountBox.setValue(Integer.toString(count));
        objectiveTypeButton.setMessage(objectiveTypeLabel());
        updateObjectiveTargetHint();
        captureObjective();
        loadObjective();
    }
    private void removeObjective() { if (objectiveIndex < 0 || objectiveIndex >= objectives.size()) return; objectives.remove(objectiveIndex); objectiveIndex = objectives.isEmpty() ? -1 : Math.min(objectiveIndex, objectives.size() - 1); loadObjective(); }
    private void selectObjective(int index) { if (index < 0 || index >= objectives.size() || index == objectiveIndex) return; captureObjective(); objectiveIndex = index; loadObjective(); }

    private void loadReward() {
        // With no selected reward the boxes show an XP reward with an empty target and amount 1.
        NpcQuestReward reward = rewardIndex >= 0 && rewardIndex < rewards.size() ? rewards.get(rewardIndex) : new NpcQuestReward(NpcQuestRewardType.XP, "", 1);
        rewardType = reward.type();
        if (rewardTargetBox != null) {
            rewardTargetBox.setValue(reward.target()); rewardAmountBox.setValue(Integer.toString(reward.amount()));
            rewardTypeButton.setMessage(rewardTypeLabel());
        }
        updateNavigation();
    }
    /**
     * A blank amount is stored as 1.
     */
    private void captureReward() { if (rewardIndex < 0 || rewardIndex >= rewards.size() || rewardTargetBox == null) return; rewards.set(rewardIndex, new NpcQuestReward(rewardType, rewardTargetBox.getValue(), parse(rewardAmountBox.getValue(), 1))); }
    /**
     * Nothing is added once NpcQuest.MAX_REWARDS is reached. A new reward starts as XP with an
     * empty target and amount 1.
     */
    private void addReward() { captureReward(); if (rewards.size() >= NpcQuest.MAX_REWARDS) return; rewards.add(new NpcQuestReward(NpcQuestRewardType.XP, "", 1)); rewardIndex = rewards.size() - 1; loadReward(); }
    /**
     * As with conditions, the removed entry's unsaved edits are discarded and the index moves to
     * the new last entry.
     */
    private void removeReward() { if (rewardIndex < 0 || rewardIndex >= rewards.size()) return; rewards.remove(rewardIndex); rewardIndex = rewards.isEmpty() ? -1 : Math.min(rewardIndex, rewards.size() - 1); loadReward(); }
    private void selectReward(int index) { if (index < 0 || index >= rewards.size() || index == rewardIndex) return; captureReward(); rewardIndex = index; loadReward(); }

    /**
     * Stores the quest so the draft is current when the page changes. The working lists and boxes
     * stay as they are, since all pages edit the same quest.
     */
    private void switchPage(Page next) { captureQuest(); page = next; updateVisibility(); }
    private void updateVisibility() {
        boolean showBase = page == Page.BASE;
        boolean showObjectives = page == Page.OBJECTIVES;
        boolean showRewards = page == Page.REWARDS;
        applyScroll(baseWidgets, baseY, baseScroll, showBase);
        // Condition widgets are shown and scrolled with the BASE page, using baseScroll.
        applyScroll(conditionWidgets, conditionY, baseScroll, showBase);
        applyScroll(objectiveWidgets, objectiveY, objectiveScroll, showObjectives);
        applyScroll(rewardWidgets, rewardY, rewardScroll, showRewards);
        boolean hasQuest = currentQuest() != null;
        // The tab of the open page is disabled to mark it. The objective and reward tabs also need
        // a quest, while the quest tab can always be reached.
        baseTab.active = page != Page.BASE; objectivesTab.active = page != Page.OBJECTIVES && hasQuest; rewardsTab.active = page != Page.REWARDS && hasQuest;
        for (AbstractWidget widget : conditionWidgets) widget.active = hasQuest;
        for (AbstractWidget widget : objectiveWidgets) widget.active = hasQuest;
        for (AbstractWidget widget : rewardWidgets) widget.active = hasQuest;
        updateNavigation();
    }
    private void applyScroll(List<AbstractWidget> widgets, Map<AbstractWidget, Integer> positions, int offset, boolean pageVisible) {
        for (AbstractWidget widget : widgets) {
            // The recorded layout Y minus the page offset. Example: a widget built at contentTop +
            // 338 with baseScroll 72 is drawn at contentTop + 266. Widgets missing from the map
            // keep their current Y.
            int y = positions.getOrDefault(widget, widget.getY()) - offset;
            widget.setY(y);
            // A widget is hidden when it lies entirely above contentTop or reaches past
            // viewportBottom, where it would cover the save button and take its clicks. A widget
            // partly scrolled out at the top stays visible.
            widget.visible = pageVisible && y + widget.getHeight() >= contentTop && y + widget.getHeight() <= viewportBottom;
        }
    }

    private int maxScroll(Page target) {
        int total = switch (target) { case BASE -> baseContentHeight; case OBJECTIVES -> objectiveContentHeight; case REWARDS -> rewardContentHeight; };
        // Example: with a 300px viewport and 372px of base content, the base page scrolls at most
        // 72px.
        return Math.max(0, total - (viewportBottom - contentTop));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling outside the content area goes to the default handling.
        if (mouseX < contentLeft || mouseX > contentLeft + contentWidth || mouseY < contentTop || mouseY > viewportBottom) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // Each notch moves 22px whatever its size, and a positive scrollY (wheel up) lowers the
        // offset. Example: with a maximum of 72 and three notches down, the offset goes 22, 44,
        // 66, and a fourth notch stops at 72.
        int delta = (int) Math.signum(scrollY) * 22;
        switch (page) {
            case BASE -> baseScroll = Mth.clamp(baseScroll - delta, 0, maxScroll(Page.BASE));
            case OBJECTIVES -> objectiveScroll = Mth.clamp(objectiveScroll - delta, 0, maxScroll(Page.OBJECTIVES));
            case REWARDS -> rewardScroll = Mth.clamp(rewardScroll - delta, 0, maxScroll(Page.REWARDS));
        }
        updateVisibility();
        // Returning true tells the caller the scroll was used here.
        return true;
    }

    private void updateNavigation() {
        // Does nothing until the widgets exist.
        if (previousQuestButton == null) return;
        // Previous needs an entry before the current one, next needs one after it, and remove
        // needs any selection. With index -1 all three stay disabled, since -1 fails both index
        // tests.
        previousQuestButton.active = questIndex > 0; nextQuestButton.active = questIndex >= 0 && questIndex < draft.quests.size() - 1;
        previousConditionButton.active = conditionIndex > 0; nextConditionButton.active = conditionIndex >= 0 && conditionIndex < conditions.size() - 1; removeConditionButton.active = conditionIndex >= 0;
        previousObjectiveButton.active = objectiveIndex > 0; nextObjectiveButton.active = objectiveIndex >= 0 && objectiveIndex < objectives.size() - 1; removeObjectiveButton.active = objectiveIndex >= 0;
        previousRewardButton.active = rewardIndex > 0; nextRewardButton.active = rewardIndex >= 0 && rewardIndex < rewards.size() - 1; removeRewardButton.active = rewardIndex >= 0;
    }

    /**
     * Stores the quest, adds any missing starter dialogues and hands the screen back to the
     * parent, which reads the same draft object.
     */
    private void closeToParent() { captureQuest(); ensureStarterDialogues(); if (minecraft != null) minecraft.setScreen(parent); }

    private void ensureStarterDialogues() {
        // With no quests the draft is left as it is and questNpc is not changed.
        if (draft.quests.isEmpty()) return;
        draft.questNpc = true;
        for (NpcQuest quest : draft.quests) ensureStarterDialogue(quest.id());
    }

    private void ensureStarterDialogue(String questId) {
        // Blank ids get no dialogue.
        if (questId == null || questId.isBlank()) return;
        for (NpcDialogue dialogue : draft.dialogues) {
            // A START_QUEST dialogue whose target matches the id, ignoring case, counts as
            // present. A quest renamed after its dialogue was made gets a second dialogue for the
            // new id.
            if (dialogue.action() == DialogueAction.START_QUEST && dialogue.actionTarget().equalsIgnoreCase(questId)) return;
        }
        int nextId = 1;
        // The new id is one past the highest existing id, and at least 1. Example: ids 1 and 4
        // give 5; no dialogues give 1.
        for (NpcDialogue dialogue : draft.dialogues) nextId = Math.max(nextId, dialogue.id() + 1);
        draft.dialogues.add(new NpcDialogue(nextId, "Tenho uma missão para você.", 0, DialogueCondition.NONE, DialogueAction.START_QUEST, questId, 1, null, null, false, "", true, 0, false, false, false, false, List.of()));
    }

    @Override
    public void onClose() { closeToParent(); }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn in order: frame, inset, labels, widgets, scrollbar, so each layer is drawn over
        // the previous one.
        RpgGuiTheme.drawScreenFrame(graphics, font, width, height, left, top, panelWidth, panelHeight, title.getString(), subtitle());
        RpgGuiTheme.drawInset(graphics, contentLeft - 4, contentTop - 8, contentWidth + 8, viewportBottom - contentTop + 12);
        // The scissor clips the labels to the viewport, so labels scrolled past its edges are cut
        // off. Widgets are drawn after it is turned off and are hidden by applyScroll instead.
        graphics.enableScissor(contentLeft, contentTop, contentLeft + contentWidth, viewportBottom);
        if (page == Page.BASE) { drawBaseLabels(graphics); drawConditionLabels(graphics); }
        else if (page == Page.OBJECTIVES) drawObjectiveLabels(graphics);
        else if (page == Page.REWARDS) drawRewardLabels(graphics);
        graphics.disableScissor();
        super.render(graphics, mouseX, mouseY, partialTick);
        drawScrollbar(graphics);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    private String subtitle() {
        return switch (page) {
            case BASE -> "Dados da quest e condições para aceitar";
            case OBJECTIVES -> "Objetivos, alvos e modelos rápidos";
            case REWARDS -> "Recompensas entregues ao concluir";
        };
    }

    private void drawScrollbar(GuiGraphics graphics) {
        int max = maxScroll(page);
        // No scrollbar is drawn when the page fits in the viewport.
        if (max <= 0) return;
        int offset = switch (page) { case BASE -> baseScroll; case OBJECTIVES -> objectiveScroll; case REWARDS -> rewardScroll; };
        int total = switch (page) { case BASE -> baseContentHeight; case OBJECTIVES -> objectiveContentHeight; case REWARDS -> rewardContentHeight; };
        RpgGuiTheme.drawScrollbar(graphics, contentLeft - 4, contentTop - 8, contentWidth + 8, viewportBottom - contentTop + 12, offset, max, total);
    }

    private void drawBaseLabels(GuiGraphics graphics) {
        // The counter is 1-based for display, for example "Quest 2/3" when questIndex is 1.
        String counter = questIndex < 0 ? "Nenhuma quest" : "Quest " + (questIndex + 1) + "/" + draft.quests.size();
        graphics.drawCenteredString(font, Component.literal(counter), width / 2, contentTop + 6 - baseScroll, RpgGuiTheme.TEXT);
        // Each label sits 19px above its widget row: the row at +44 has its label at +25. The 86px
        // step passes the toggle row, which has no label, and places the condition heading at
        // +241, above the condition rows at +258.
        int y = contentTop + 25 - baseScroll;
        label(graphics, "ID da quest", contentLeft, y); label(graphics, "Nome", rightX, y); y += 44;
        label(graphics, "Descrição", contentLeft, y); y += 44;
        label(graphics, "Status inicial", contentLeft, y); label(graphics, "Cooldown em segundos", rightX, y); y += 42;
        label(graphics, "Tempo limite em segundos", contentLeft, y); y += 86;
        label(graphics, "Condições para aceitar", contentLeft, y);
    }

    private void drawConditionLabels(GuiGraphics graphics) {
        String counter = conditionIndex < 0 ? "Sem condição" : "Condição " + (conditionIndex + 1) + "/" + conditions.size();
        // These offsets follow the condition rows: the counter at +264 is inside the arrow row at
        // +258, and the labels at +280 and +320 sit above the rows at +298 and +338.
        graphics.drawCenteredString(font, Component.literal(counter), width / 2, contentTop + 264 - baseScroll, RpgGuiTheme.TEXT);
        label(graphics, "Tipo da condição", contentLeft, contentTop + 280 - baseScroll); label(graphics, "Valor da condição", rightX, contentTop + 280 - baseScroll);
        label(graphics, "Quantidade", contentLeft, contentTop + 320 - baseScroll);
    }

    private void drawObjectiveLabels(GuiGraphics graphics) {
        String counter = objectiveIndex < 0 ? "Nenhum objetivo" : "Objetivo " + (objectiveIndex + 1) + "/" + objectives.size();
        graphics.drawCenteredString(font, Component.literal(counter), width / 2, contentTop + 6 - objectiveScroll, RpgGuiTheme.TEXT);
        // Labels at +50, +90 and +130 sit above the rows at +64, +104 and +144. The presets
        // heading at +40 sits above the first preset at +58.
        label(graphics, "Tipo do objetivo", contentLeft, contentTop + 50 - objectiveScroll); label(graphics, "Alvo", contentLeft, contentTop + 90 - objectiveScroll); label(graphics, "Quantidade", contentLeft, contentTop + 130 - objectiveScroll);
        label(graphics, "Modelos rápidos", rightX, contentTop + 40 - objectiveScroll);
    }

    private void drawRewardLabels(GuiGraphics graphics) {
        String counter = rewardIndex < 0 ? "Nenhuma recompensa" : "Recompensa " + (rewardIndex + 1) + "/" + rewards.size();
        graphics.drawCenteredString(font, Component.literal(counter), width / 2, contentTop + 6 - rewardScroll, RpgGuiTheme.TEXT);
        label(graphics, "Tipo da recompensa", contentLeft, contentTop + 50 - rewardScroll); label(graphics, "Alvo", contentLeft, contentTop + 90 - rewardScroll); label(graphics, "Quantidade", contentLeft, contentTop + 130 - rewardScroll);
    }

    private Button toggleButton(String label, boolean initial, Consumer<Boolean> setter, int x, int y) {
        // The one-element array holds the state that the click lambda flips, and setter passes
        // each new value on.
        boolean[] value = {initial};
        return Button.builder(toggleLabel(label, value[0]), b -> { value[0] = !value[0]; setter.accept(value[0]); b.setMessage(toggleLabel(label, value[0])); }).bounds(x, y, columnWidth, WIDGET_HEIGHT).build();
    }
    private EditBox textBox(int x, int y, int width, int max, String title) { EditBox box = new EditBox(font, x, y, width, WIDGET_HEIGHT, Component.literal(title)); box.setMaxLength(max); return box; }
    /**
     * Only empty text or text made only of digits is accepted, so no sign can be typed and
     * negative values cannot be entered.
     */
    private EditBox numberBox(int x, int y, int width, int max, String title) { EditBox box = textBox(x, y, width, max, title); box.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit)); return box; }
    /**
     * Each helper records the widget's Y at the moment it is added, so widgets must be added at
     * their unscrolled layout position.
     */
    private <T extends AbstractWidget> T addBase(T widget) { baseWidgets.add(widget); baseY.put(widget, widget.getY()); return addRenderableWidget(widget); }
    private <T extends AbstractWidget> T addCondition(T widget) { conditionWidgets.add(widget); conditionY.put(widget, widget.getY()); return addRenderableWidget(widget); }
    private <T extends AbstractWidget> T addObjective(T widget) { objectiveWidgets.add(widget); objectiveY.put(widget, widget.getY()); return addRenderableWidget(widget); }
    private <T extends AbstractWidget> T addReward(T widget) { rewardWidgets.add(widget); rewardY.put(widget, widget.getY()); return addRenderableWidget(widget); }
    private void label(GuiGraphics graphics, String text, int x, int y) { graphics.drawString(font, Component.literal(text), x, y, MUTED); }
    private Component statusLabel() { return Component.literal("Status: " + questStatus.displayName()); }
    private Component conditionTypeLabel() { return Component.literal("Tipo: " + conditionType.name()); }
    private Component objectiveTypeLabel() { return Component.literal("Tipo: " + objectiveType.displayName()); }
    private Component rewardTypeLabel() { return Component.literal("Tipo: " + rewardType.displayName()); }
    private static Component toggleLabel(String label, boolean value) { return Component.literal(label + ": " + (value ? "Sim" : "Não")); }
    /**
     * Wraps from the last constant back to the first. Example: with three constants, ordinal 2
     * gives ordinal 0.
     */
    private static <T extends Enum<T>> T nextEnum(T current, T[] values) { return values[(current.ordinal() + 1) % values.length]; }
    /**
     * Failed or blank input gives the fallback, and negative numbers are raised to 0. Example:
     * "abc" gives the fallback and "-5" gives 0.
     */
    private static int parse(String raw, int fallback) { try { return Math.max(0, Integer.parseInt(raw)); } catch (Exception ignored) { return fallback; } }

    private void updateObjectiveTargetHint() {
        if (objectiveTargetBox == null) return;
        // Sets the hint for the current objective type, showing the expected target format.
        String hint = switch (objectiveType) {
            case KILL -> "ex: minecraft:zombie ou zombie";
            case COLLECT -> "ex: minecraft:apple";
            case TALK -> "ID interno do NPC";
            case LOCATION -> "x y z raio";
        };
        objectiveTargetBox.setHint(Component.literal(hint));
    }

    private String currentPlayerLocation() {
        // With no player the fallback location is returned, in the same "x y z radius" form.
        if (minecraft == null || minecraft.player == null) return "0 64 0 3";
        // Coordinates are rounded down to whole blocks, so -0.5 becomes -1. The fixed radius of 3
        // is appended last.
        int x = Mth.floor(minecraft.player.getX());
        int y = Mth.floor(minecraft.player.getY());
        int z = Mth.floor(minecraft.player.getZ());
        return x + " " + y + " " + z + " 3";
    }
    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    /**
     * BASE holds the quest fields and the conditions; the other two pages hold one list each.
     */
    private enum Page { BASE, OBJECTIVES, REWARDS }
}
