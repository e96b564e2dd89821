/*
 * Carries one NPC dialogue line and its answers as a network payload under the open_npc_dialog id.
 * The constructor replaces a null name, text or answer list with defaults and copies the list.
 * encode and decode handle the fields in the same fixed order, so changing one means changing the
 * other.
 */
package com.TalteVio.themod.Npc;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenNpcDialogPacket(int entityId, int dialogueId, String npcName, String text, boolean canAnswer, List<DialogueAnswer> answers) implements CustomPacketPayload {
    public static final Type<OpenNpcDialogPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "open_npc_dialog"));
    public static final StreamCodec<ByteBuf, OpenNpcDialogPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> encode(buffer, packet),
            OpenNpcDialogPacket::decode
    );

    public OpenNpcDialogPacket {
        npcName = npcName == null ? "NPC" : npcName;
        text = text == null ? "" : text;
        answers = answers == null ? List.of() : List.copyOf(answers);
    }

    private static void encode(ByteBuf buffer, OpenNpcDialogPacket packet) {
        ByteBufCodecs.VAR_INT.encode(buffer, packet.entityId());
        ByteBufCodecs.VAR_INT.encode(buffer, packet.dialogueId());
        // The string limits of 96, 1024 and 160 must match the ones used in decode.
        ByteBufCodecs.stringUtf8(96).encode(buffer, packet.npcName());
        ByteBufCodecs.stringUtf8(1024).encode(buffer, packet.text());
        ByteBufCodecs.BOOL.encode(buffer, packet.canAnswer());
        ByteBufCodecs.VAR_INT.encode(buffer, packet.answers().size());

        for (DialogueAnswer answer : packet.answers()) {
            ByteBufCodecs.stringUtf8(160).encode(buffer, answer.text());
            // Each answer is written as its text, then a presence flag, then the next id only when
            // the flag is true, so a null next id costs only the flag.
            ByteBufCodecs.BOOL.encode(buffer, answer.nextDialogueId() != null);
            if (answer.nextDialogueId() != null) ByteBufCodecs.VAR_INT.encode(buffer, answer.nextDialogueId());
        }
    }

    private static OpenNpcDialogPacket decode(ByteBuf buffer) {
        int entityId = ByteBufCodecs.VAR_INT.decode(buffer);
        int dialogueId = ByteBufCodecs.VAR_INT.decode(buffer);
        String npcName = ByteBufCodecs.stringUtf8(96).decode(buffer);
        String text = ByteBufCodecs.stringUtf8(1024).decode(buffer);
        boolean canAnswer = ByteBufCodecs.BOOL.decode(buffer);
        int count = ByteBufCodecs.VAR_INT.decode(buffer);
        // The count is checked before it sizes the list or drives the loop. This rejects negative
        // values and anything above NpcDialogue.MAX_ANSWERS.
        if (count < 0 || count > NpcDialogue.MAX_ANSWERS) throw new IllegalArgumentException("Invalid dialogue answer count: " + count);

        List<DialogueAnswer> answers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String answerText = ByteBufCodecs.stringUtf8(160).decode(buffer);
            // A false flag decodes to a null next id, which mirrors encode.
            Integer next = ByteBufCodecs.BOOL.decode(buffer) ? ByteBufCodecs.VAR_INT.decode(buffer) : null;
            answers.add(new DialogueAnswer(answerText, next));
        }
        return new OpenNpcDialogPacket(entityId, dialogueId, npcName, text, canAnswer, answers);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
